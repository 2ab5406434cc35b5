/*
 * Tests the plug-in end to end through StandInServer. Each test starts a fresh server in a JUnit
 * temporary folder, then runs console command lines, joins and tab requests, and checks the
 * printed text, the plugin's scoreboard manager and the files under plugins/MultipleScoreboards.
 * Standard output is redirected into a byte buffer before each start and put back after each stop,
 * so the console helper can return exactly what one line printed. restart stops the server,
 * optionally overwrites config.yml, and starts a new server on the same folder; this lets tests
 * check what onDisable writes and what onEnable reads back. Tests that depend on save timing first
 * wait until the save thread is asleep.
 */
package me.calremex.multiplescoreboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.calremex.multiplescoreboards.util.Util;

import org.bukkit.StandInServer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the plug-in through the stand-in server's loader in a temporary folder, and drives it as
 * the server does: commands from the console, joins, tab completion.
 */
public class MultipleScoreboardsTest {

    /**
     * A new empty folder for each test serves as the server root, so data files written in one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects everything printed to System.out during a test; console resets it before each line
     * so its result holds that line's output only.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Captured when the test object is built, before start replaces System.out, so stop can put
     * the real stream back.
     */
    private final PrintStream originalOut = System.out;
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Redirected before the server starts so that output from load and enable also lands in
        // the buffer; autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = StandInServer.start(folder.getRoot());
    }

    @After
    public void stop() {
        // Stopping runs onDisable, which the tests below expect to write every board and end the
        // save thread, before output goes back to the real stream.
        server.stop();
        System.setOut(originalOut);
    }

    /** Runs a console line and gives what the server printed. */
    private String console(String line) throws IOException {
        // Resetting first keeps output from earlier lines out of this line's result.
        out.reset();
        server.console(line);
        // Decoded as UTF-8 to match the PrintStream set up in start, so the section sign that
        // begins colour codes is read back intact.
        return out.toString("UTF-8");
    }

    private String command(String arguments) throws IOException {
        // An empty arguments string leaves a trailing space, which String.split drops, so the
        // command then receives no arguments at all.
        return console("multiplescoreboards " + arguments);
    }

    private MultipleScoreboards plugin() {
        return (MultipleScoreboards) server.getPlugin();
    }

    private Scoreboard board(String name) {
        // Reaches past the commands to the Bukkit scoreboard inside the named custom board, for
        // the scores, teams and slots that no command exposes.
        return plugin().getCustomScoreboardManager().getCustomScoreboard(name).getBukkitScoreboard();
    }

    private File dataFile(String name) {
        // Matches the data folder StandInServer.start builds: plugins/ followed by the name from
        // plugin.yml, which these tests expect to be MultipleScoreboards.
        return new File(folder.getRoot(), "plugins/MultipleScoreboards/" + name);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Stops first so that onDisable writes the boards before config.yml is replaced. A null config
     * keeps the file as it is. The new server gets the same folder, so its onEnable loads what was
     * just written.
     */
    private void restart(String config) throws Exception {
        server.stop();
        if (config != null) {
            Files.write(dataFile("config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        server = StandInServer.start(folder.getRoot());
    }

    /** The running save thread, once its first round is written and it sleeps, so that a later edit is not in that round. */
    private Thread saveThreadAsleep() throws InterruptedException {
        // Polls up to 500 times at 10 ms intervals, about five seconds in all. Only TIMED_WAITING
        // counts, the state of a sleeping thread, so a thread still busy with its first round is
        // passed over.
        for (int tries = 0; tries < 500; tries++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("Save Scoreboards Thread") && thread.getState() == Thread.State.TIMED_WAITING) {
                    return thread;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no save thread sleeps");
    }

    @Test
    public void loadCopiesTheBundledConfigAndMakesTheScoreboardsFolder() throws IOException {
        assertTrue(read("config.yml").contains("instant-save: true"));
        assertTrue(read("config.yml").contains("debug: false"));
        assertTrue(dataFile("scoreboards").isDirectory());
    }

    @Test
    public void disableWritesEveryBoardAndEnableLoadsItBack() throws Exception {
        command("scoreboards add lobby");
        command("lobby objectives add kills playerKillCount Player Kills");
        command("lobby objectives add deaths deathCount");
        command("lobby objectives setdisplay belowName kills");
        // Steve is put on the board's player list without ever joining, so the restart must also
        // keep players who are not online.
        command("scoreboards show lobby Steve");
        // Scores and teams have no command: they are set on the board, and only onDisable writes them.
        board("lobby").getObjective("kills").getScore(server.getOfflinePlayer("Alex")).setScore(7);
        Team team = board("lobby").registerNewTeam("red");
        team.setAllowFriendlyFire(false);
        team.setPrefix("[R]");
        team.addPlayer(server.getOfflinePlayer("Alex"));

        // restart(null) keeps the bundled config, so the scores and the team reach the file only
        // through onDisable.
        restart(null);

        Objective kills = board("lobby").getObjective("kills");
        assertEquals("playerKillCount", kills.getCriteria());
        // The expected display name ends with a space after the last word given on the command
        // line.
        assertEquals("Player Kills ", kills.getDisplayName());
        assertEquals(DisplaySlot.BELOW_NAME, kills.getDisplaySlot());
        assertEquals(7, kills.getScore(server.getOfflinePlayer("Alex")).getScore());
        // deaths was never scored for Alex, so the round trip must not create a zero score for
        // him.
        assertFalse(board("lobby").getObjective("deaths").getScore(server.getOfflinePlayer("Alex")).isScoreSet());
        // Only one team was registered, so the first one from the iterator must be red.
        team = board("lobby").getTeams().iterator().next();
        assertEquals("red", team.getName());
        assertFalse(team.allowFriendlyFire());
        assertEquals("[R]", team.getPrefix());
        assertTrue(team.getPlayers().contains(server.getOfflinePlayer("Alex")));
        assertEquals(Arrays.asList("Steve"), plugin().getCustomScoreboardManager().getCustomScoreboard("lobby").getPlayers());
    }

    @Test
    public void addRegistersTheBoardAndWritesItsFile() throws Exception {
        assertTrue(command("scoreboards add lobby").contains("Added new scoreboard 'lobby'"));
        assertTrue(plugin().getCustomScoreboardManager().scoreboardExists("lobby"));
        assertTrue(dataFile("scoreboards/lobby.scoreboard").isFile());
        // An add that comes while a save round holds the data source waits for it, and leaves the manager free for the round.
        Thread adding = new Thread(() -> server.console("multiplescoreboards scoreboards add arena"));
        // The second thread calls getCustomScoreboards, as a save round would.
        Thread round = new Thread(plugin().getCustomScoreboardManager()::getCustomScoreboards);
        // The test thread holds the data source's monitor, so the adding thread blocks on it. The
        // round must still finish within two seconds; it would not if the blocked add held a lock
        // that getCustomScoreboards needs.
        synchronized (plugin().getCustomScoreboardManager().getDataSource()) {
            adding.start();
            // Spins until the add is waiting to enter a synchronized block.
            while (adding.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            round.start();
            round.join(2000);
            assertFalse(round.isAlive());
        }
        // Once the synchronized block is left, the add can go on and complete.
        adding.join();
        assertTrue(plugin().getCustomScoreboardManager().scoreboardExists("arena"));
    }

    @Test
    public void removeDropsTheBoardAndItsDisabledFileIsNotLoadedBack() throws Exception {
        command("scoreboards add lobby");
        assertTrue(command("scoreboards remove lobby").contains("Removed scoreboard 'lobby'"));
        // After removal, lobby.disabled is found where lobby.scoreboard was, and the restart then
        // checks that a .disabled file is not loaded as a board.
        assertFalse(dataFile("scoreboards/lobby.scoreboard").exists());
        assertTrue(dataFile("scoreboards/lobby.disabled").isFile());
        restart(null);
        assertFalse(plugin().getCustomScoreboardManager().scoreboardExists("lobby"));
    }

    @Test
    public void showMovesThePlayerFromBoardToBoardAndBackToMain() throws IOException {
        command("scoreboards add lobby");
        command("scoreboards add arena");
        command("arena objectives add kills dummy");
        command("arena objectives setdisplay sidebar kills");
        console("join Steve");
        command("scoreboards show lobby Steve");
        String shown = command("scoreboards show arena Steve");
        // The three slots print in DisplaySlot declaration order, because
        // StandInPlayer.setScoreboard walks DisplaySlot.values().
        assertTrue(shown.contains("Steve now sees a scoreboard: BELOW_NAME=none PLAYER_LIST=none SIDEBAR=kills"));
        assertEquals("arena", Util.getCustomScoreboardForPlayer("Steve", plugin()).getName());
        // Showing arena must also take Steve off lobby's player list, not only change what he
        // sees.
        assertFalse(plugin().getCustomScoreboardManager().getCustomScoreboard("lobby").doesPlayerSeeThisScoreboard("Steve"));
        // main has no sidebar objective, and choosing it must leave Steve on no custom board at
        // all.
        assertTrue(command("scoreboards show main Steve").contains("SIDEBAR=none"));
        assertNull(Util.getCustomScoreboardForPlayer("Steve", plugin()));
    }

    @Test
    public void listNamesEachBoardOnce() throws IOException {
        command("scoreboards add lobby");
        command("scoreboards add arena");
        // The header sentences join with no space between them, and boards are listed in the order
        // they were added. Line separators are normalised so that the comparison holds on any
        // platform.
        assertEquals("There are a total of 2 registered scoreboards.Here they are:\nlobby\narena\n",
                command("scoreboards list").replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void objectivesAddListSetdisplayAndRemove() throws IOException {
        command("scoreboards add lobby");
        assertTrue(command("lobby objectives add Kills playerKillCount Player Kills").contains("Added new objective 'Kills'"));
        command("lobby objectives setdisplay sidebar Kills");
        // After setdisplay, the board must return that same objective for the sidebar slot.
        assertEquals(board("lobby").getObjective("Kills"), board("lobby").getObjective(DisplaySlot.SIDEBAR));
        assertTrue(command("lobby objectives list").contains(
                "- Kills: displays as 'Player Kills ', criteria is 'playerKillCount' and display slot is Sidebar"));
        // A slot given with no objective clears that slot.
        command("lobby objectives setdisplay sidebar");
        assertNull(board("lobby").getObjective(DisplaySlot.SIDEBAR));
        assertTrue(command("lobby objectives remove Kills").contains("Removed objective 'Kills"));
        assertTrue(board("lobby").getObjectives().isEmpty());
    }

    @Test
    public void instantSaveWritesANamedBoardOnlyWhenSetTrue() throws Exception {
        // Because the first save round is already written, the file read next can only have been
        // updated by instant save.
        saveThreadAsleep();
        command("scoreboards add lobby");
        command("lobby objectives add kills dummy");
        assertTrue(read("scoreboards/lobby.scoreboard").contains("kills"));
        // The restart writes kills through onDisable. The new config then turns instant save off,
        // so later edits reach the file only in a later save round.
        restart("instant-save: false\n");
        saveThreadAsleep();
        command("lobby objectives add deaths deathCount");
        assertFalse(read("scoreboards/lobby.scoreboard").contains("deaths"));
    }

    @Test
    public void tabCompletesWordByWord() throws IOException {
        command("scoreboards add lobby");
        command("lobby objectives add kills dummy");
        console("join Steve");
        // A trailing space asks for the next word, which tab turns into an empty last argument.
        // The first word offers scoreboards and the name of each board.
        assertEquals(Arrays.asList("scoreboards", "lobby"), server.tab("multiplescoreboards "));
        // Completion ignores case, so R matches remove.
        assertEquals(Arrays.asList("remove"), server.tab("multiplescoreboards scoreboards R"));
        // show offers main ahead of the custom boards.
        assertEquals(Arrays.asList("main", "lobby"), server.tab("multiplescoreboards scoreboards show "));
        // Only online players are offered, and Steve is the only one who has joined.
        assertEquals(Arrays.asList("Steve"), server.tab("multiplescoreboards scoreboards show lobby "));
        assertEquals(Arrays.asList("list", "add", "remove", "setdisplay"), server.tab("multiplescoreboards lobby objectives "));
        assertEquals(Arrays.asList("sidebar"), server.tab("multiplescoreboards lobby objectives setdisplay s"));
        assertEquals(Arrays.asList("kills"), server.tab("multiplescoreboards lobby objectives setdisplay sidebar "));
        // Case is ignored for criteria too, so PLAYERk completes to playerKillCount.
        assertEquals(Arrays.asList("playerKillCount"), server.tab("multiplescoreboards lobby objectives add k PLAYERk"));
    }

    @Test
    public void aJoiningPlayerSeesTheBoardThatListsHimAndDebugLogsIt() throws Exception {
        // debug: true is written before the restart so that the new server reads it when it
        // enables.
        restart("instant-save: true\ndebug: true\n");
        final List<String> logged = new ArrayList<>();
        // The handler listens on the logger named MultipleScoreboards, where the test expects the
        // plug-in's debug lines to arrive.
        Logger logger = Logger.getLogger("MultipleScoreboards");
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        command("scoreboards add lobby");
        command("lobby objectives add kills dummy");
        command("lobby objectives setdisplay list kills");
        command("scoreboards show lobby Steve");
        // The join fires the listener, which shows the board Steve was put on while offline; kills
        // in the PLAYER_LIST slot proves that board was applied.
        assertTrue(console("join Steve").contains("Steve now sees a scoreboard: BELOW_NAME=none PLAYER_LIST=kills"));
        logger.removeHandler(handler);
        // This only checks that some logged message carries the [DEBUG] marker.
        assertTrue(logged.toString().contains("[DEBUG]"));
        // Alex is on no board, so his join must leave his scoreboard untouched.
        assertFalse(console("join Alex").contains("Alex now sees"));
    }

    @Test
    public void theSaveThreadWritesEveryNinetySecondsUntilDisable() throws Exception {
        restart("instant-save: false\n");
        // Waiting until the first round sleeps makes sure the edits below fall into a later round.
        Thread thread = saveThreadAsleep();
        command("scoreboards add lobby");
        command("lobby objectives add kills dummy");
        // With instant save off, the new objective is not in the file yet.
        assertFalse(read("scoreboards/lobby.scoreboard").contains("kills"));
        // Polls every half second for up to 100 seconds, just over the ninety-second interval the
        // test name gives.
        long deadline = System.currentTimeMillis() + 100000;
        while (!read("scoreboards/lobby.scoreboard").contains("kills") && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        assertTrue(read("scoreboards/lobby.scoreboard").contains("kills"));
        server.stop();
        // Stopping the server must end the save thread within five seconds.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void aSenderWithoutThePermissionIsRefusedAndNoArgumentGivesTheUsage() throws IOException {
        out.reset();
        // join gives a player as the sender, and players here hold no permission, so the command
        // must be turned away without creating the board.
        server.dispatch(server.join("Steve"), "multiplescoreboards scoreboards add lobby");
        assertTrue(out.toString("UTF-8").contains("Steve: \u00a7cYou do not have permission"));
        assertFalse(plugin().getCustomScoreboardManager().scoreboardExists("lobby"));
        // With no arguments the output must be the usage text, naming both forms of the command.
        String usage = command("");
        assertTrue(usage.contains("Usage: /multiplescoreboards <scoreboards|name of an existing scoreboard>"));
        assertTrue(usage.contains("/multiplescoreboards <scoreboards <add|remove|show|list>"));
    }

    @Test
    public void scoreboardsCommandsRefuseWrongArgumentsAndNames() throws IOException {
        command("scoreboards add lobby");
        assertTrue(command("scoreboards").contains("scoreboards <add|remove|show|list>"));
        assertTrue(command("scoreboards add a b").contains("scoreboards add <scoreboardName>"));
        // The capitalised Scoreboards and main are both refused, since each already means
        // something as a command word.
        assertTrue(command("scoreboards add Scoreboards").contains("You cannot create a scoreboard with the name 'Scoreboards'"));
        assertTrue(command("scoreboards add main").contains("You cannot create a scoreboard with the name 'main'"));
        assertTrue(command("scoreboards add lobby").contains("'lobby' already exists"));
        assertTrue(command("scoreboards remove arena").contains("No scoreboard was found by the name 'arena'"));
        assertTrue(command("scoreboards show lobby").contains("scoreboards show <scoreboardName> <playerName>"));
        assertTrue(command("scoreboards show arena Steve").contains("No scoreboard was found by the name 'arena'"));
        // None of the refused commands may have created a board, so lobby must be the only one
        // left.
        assertEquals(1, plugin().getCustomScoreboardManager().getCustomScoreboards().size());
    }

    @Test
    public void objectivesCommandsRefuseWrongArgumentsAndNames() throws IOException {
        command("scoreboards add lobby");
        // Checked before any objective exists, so that the empty-list message is reached.
        assertTrue(command("lobby objectives list").contains("There are no objectives on the scoreboard 'lobby'"));
        command("lobby objectives add kills dummy");
        assertTrue(command("lobby objectives").contains("<scoreboardName> <objectives|players|teams>"));
        assertTrue(command("arena objectives list").contains("No scoreboard was found by the name 'arena'"));
        assertTrue(command("lobby objectives add deaths").contains("objectives add <name> <criteriaType>"));
        // An unknown criteria is refused, and the valid types are listed in alphabetical order.
        assertTrue(command("lobby objectives add deaths deaths").contains(
                "Valid types are: deathCount, dummy, health, playerKillCount, totalKillCount"));
        assertTrue(command("lobby objectives add kills dummy").contains("'kills' already exists"));
        assertTrue(command("lobby objectives remove deaths").contains("No objective was found by the name 'deaths'"));
        assertTrue(command("lobby objectives setdisplay top kills").contains("No such display slot 'top'"));
        assertTrue(command("lobby objectives setdisplay sidebar deaths").contains("No objective was found by the name 'deaths'"));
        assertEquals(1, board("lobby").getObjectives().size());
    }
}
