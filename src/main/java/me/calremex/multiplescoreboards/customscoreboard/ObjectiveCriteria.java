/*
 * Lists five objective criteria, each with an internal name and a readable display name.
 * isValidCriteria is an exact, case-sensitive match on the internal name, and
 * getValidTypesAsString joins those names for messages.
 */
package me.calremex.multiplescoreboards.customscoreboard;

public enum ObjectiveCriteria{
	
	DEATH_COUNT("deathCount", "Death Count"),
	DUMMY("dummy", "Dummy"),
	HEALTH("health", "Health"),
	PLAYER_KILL_COUNT("playerKillCount", "Player Kill Count"),
	TOTAL_KILL_COUNT("totalKillCount", "Total Kill Count");
	
	final String name, displayName;
	
	public static boolean isValidCriteria(String name) {
		for(ObjectiveCriteria cr : ObjectiveCriteria.values())
			if(cr.getInternalName().equals(name))
				return true;
		return false;
	}

	public static String getValidTypesAsString() {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<ObjectiveCriteria.values().length; i++) {
			ObjectiveCriteria cr = ObjectiveCriteria.values()[i];
			sb.append(cr.getInternalName());
			// The separator goes after every entry but the last, giving "deathCount, dummy,
			// health, playerKillCount, totalKillCount".
			if(!(i == ObjectiveCriteria.values().length - 1))
				sb.append(", ");
		}
		return sb.toString();
	}
	
	ObjectiveCriteria(String name, String displayName){
		this.name = name;
		this.displayName = displayName;
	}
	
	public String getInternalName() {
		return this.name;
	}
	
	public String getDisplayName() {
		return this.displayName;
	}
}
