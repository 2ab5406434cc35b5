/*
 * Checked exception that carries only a text message and no cause.
 */
package me.calremex.multiplescoreboards.exception;

public class CustomScoreboardLoadException extends Exception {

    private static final long serialVersionUID = 8336683923123483854L;

    public CustomScoreboardLoadException(String message) {
        super(message);
    }

}
