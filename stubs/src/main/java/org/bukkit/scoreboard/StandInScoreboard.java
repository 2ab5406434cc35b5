// Stand-in for the server's scoreboards behind Bukkit's Scoreboard, Objective, Score and Team
// (no registry here serves the Bukkit API): objectives with scores, teams and display slots, all in memory.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class StandInScoreboard implements Scoreboard {

    private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();
    private final Map<String, Team> teams = new LinkedHashMap<String, Team>();
    private final Map<DisplaySlot, Objective> slots = new EnumMap<DisplaySlot, Objective>(DisplaySlot.class);

    @Override
    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective named '" + name + "' is already on this scoreboard");
        }
        Objective objective = new StandInObjective(name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        return slots.get(slot);
    }

    @Override
    public Set<Objective> getObjectives() {
        return new LinkedHashSet<Objective>(objectives.values());
    }

    @Override
    public void clearSlot(DisplaySlot slot) {
        slots.remove(slot);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team named '" + name + "' is already on this scoreboard");
        }
        Team team = new StandInTeam(name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Set<Team> getTeams() {
        return new LinkedHashSet<Team>(teams.values());
    }

    @Override
    public Set<OfflinePlayer> getPlayers() {
        Set<OfflinePlayer> players = new LinkedHashSet<OfflinePlayer>();
        for (Objective objective : objectives.values()) {
            players.addAll(((StandInObjective) objective).scores.keySet());
        }
        return players;
    }

    private class StandInObjective implements Objective {

        private final String name;
        private final String criteria;
        private String displayName;
        private final Map<OfflinePlayer, Integer> scores = new LinkedHashMap<OfflinePlayer, Integer>();

        StandInObjective(String name, String criteria) {
            this.name = name;
            this.criteria = criteria;
            this.displayName = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCriteria() {
            return criteria;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public DisplaySlot getDisplaySlot() {
            for (Map.Entry<DisplaySlot, Objective> slot : slots.entrySet()) {
                if (slot.getValue() == this) {
                    return slot.getKey();
                }
            }
            return null;
        }

        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            slots.values().remove(this);
            if (slot != null) {
                slots.put(slot, this);
            }
        }

        @Override
        public Score getScore(final OfflinePlayer player) {
            return new Score() {
                @Override
                public int getScore() {
                    Integer score = scores.get(player);
                    return score == null ? 0 : score;
                }

                @Override
                public void setScore(int score) {
                    scores.put(player, score);
                }

                @Override
                public boolean isScoreSet() {
                    return scores.containsKey(player);
                }
            };
        }

        /**
         * Unlike Bukkit, where any later call on an unregistered objective throws
         * IllegalStateException, this objective keeps working after unregister.
         */
        @Override
        public void unregister() {
            setDisplaySlot(null);
            objectives.remove(name);
        }
    }

    private static class StandInTeam implements Team {

        private final String name;
        private boolean friendlyFire = true;
        /**
         * False by default here, while the server's teams start out able to see friendly
         * invisibles.
         */
        private boolean friendlyInvisibles;
        private String displayName;
        private String prefix = "";
        private String suffix = "";
        private final Set<OfflinePlayer> players = new LinkedHashSet<OfflinePlayer>();

        StandInTeam(String name) {
            this.name = name;
            this.displayName = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean allowFriendlyFire() {
            return friendlyFire;
        }

        @Override
        public void setAllowFriendlyFire(boolean enabled) {
            friendlyFire = enabled;
        }

        @Override
        public boolean canSeeFriendlyInvisibles() {
            return friendlyInvisibles;
        }

        @Override
        public void setCanSeeFriendlyInvisibles(boolean enabled) {
            friendlyInvisibles = enabled;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        @Override
        public String getPrefix() {
            return prefix;
        }

        /**
         * Takes null here; Bukkit's Team refuses a null prefix with an IllegalArgumentException.
         */
        @Override
        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public String getSuffix() {
            return suffix;
        }

        @Override
        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        /**
         * Unlike Bukkit, which first takes a player off any other team on the same scoreboard,
         * this only adds to this team's set, so one player can sit on several teams at once.
         */
        @Override
        public void addPlayer(OfflinePlayer player) {
            players.add(player);
        }

        @Override
        public Set<OfflinePlayer> getPlayers() {
            return new LinkedHashSet<OfflinePlayer>(players);
        }
    }
}
