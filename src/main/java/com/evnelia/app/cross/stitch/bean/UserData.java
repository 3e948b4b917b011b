/*
 * Serializable user state: a name, item counters, a refresh flag and the unlocked group ids kept
 * as one comma-separated string. The two groupsSet overloads convert between that string and a
 * Set<Integer>.
 */
package com.evnelia.app.cross.stitch.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class UserData implements Serializable {
    private static final long serialVersionUID = 1294365397596359915L;
    private String name;
    private int spins;
    private int clears;
    private int coins;
    private int imports;
    private int protects;
    private int bombs;
    private int buckets;
    /**
     * Comma-separated group ids such as "0,12,7"; groupsSet() replaces a null value with "".
     */
    private String groups;
    private boolean refresh;

    public int getBombs() {
        return bombs;
    }

    public int getBuckets() {
        return buckets;
    }

    public int getClears() {
        return clears;
    }

    public int getCoins() {
        return coins;
    }

    public String getGroups() {
        return groups;
    }

    public int getImports() {
        return imports;
    }

    public String getName() {
        return name;
    }

    public int getProtects() {
        return protects;
    }

    public int getSpins() {
        return spins;
    }

    /**
     * Parses the groups string into a set. Empty pieces, such as those from an empty string or
     * doubled commas, are skipped, and any piece that is not an integer is logged and dropped; for
     * example, "0,,5,x" yields {0, 5}.
     */
    public Set<Integer> groupsSet() {
        if (groups == null) {
            groups = "";
        }
        String[] unLockedGroupStr = groups.split(",");
        Set<Integer> groupSet = new HashSet<>(unLockedGroupStr.length);
        for (String str : unLockedGroupStr) {
            if (!"".equals(str)) {
                try {
                    groupSet.add(Integer.parseInt(str));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return groupSet;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setBombs(int bombs) {
        this.bombs = bombs;
    }

    public void setBuckets(int buckets) {
        this.buckets = buckets;
    }

    public void setClears(int clears) {
        this.clears = clears;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public void setImports(int imports) {
        this.imports = imports;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProtects(int protects) {
        this.protects = protects;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setSpins(int spins) {
        this.spins = spins;
    }

    /**
     * Rebuilds the string as a leading 0 followed by each non-null id in the set's iteration
     * order; for example, {3, 0} becomes "0,3". Zero is first removed from the caller's set so it
     * is not written twice, which means the passed set is modified.
     */
    public void groupsSet(Set<Integer> groups) {

        StringBuffer groupStr = new StringBuffer();
        groupStr.append("0");
        groups.remove(Integer.valueOf(0));
        for (Integer id : groups) {
            if (id != null) {
                groupStr.append(',');
                groupStr.append(id);
            }
        }

        this.groups = groupStr.toString();
    }
}
