/*
 * Holds one level's setup: its name, briefing lines, enemy tanks and cannons with counts, and
 * player tanks and cannons with a change count and shop state. It also holds the AI difficulty, a
 * tank limit and a shop flag. The no-argument constructor fills every list empty and sets the
 * defaults, and the named constructor chains to it. The nested info classes are plain public
 * holders. Each can be built empty and filled field by field, or filled through its argument
 * constructor. The two find methods look up an entry by type.
 */
package ru.quaratec.front_line_core;

import java.util.ArrayList;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.tanks.TankType;

public class BaseLevel {
    public static class TankInfo{
        public TankType tankType;
        public int tankCount;

        public TankInfo(TankType pType, int pCount){
            this();
            this.tankType = pType;
            this.tankCount = pCount;
        }

        /**
         * Leaves both fields at their Java defaults, null and 0, for code that assigns them
         * afterwards.
         */
        public TankInfo(){
        }
    }

    public static class CanonInfo{
        public CanonType canonType;
        public int canonCount;

        public CanonInfo(CanonType pType, int pCount){
            this();
            this.canonType = pType;
            this.canonCount = pCount;
        }

        public CanonInfo(){
        }
    }

    public static class PlayerTankInfo{
        public TankType tankType;
        public int tankChange;
        public ItemsState tankState;

        public PlayerTankInfo(TankType pType, int pChangeCount, ItemsState pState){
            this();
            this.tankType = pType;
            this.tankChange = pChangeCount;
            this.tankState = pState;
        }

        public PlayerTankInfo(){
        }
    }

    public static class PlayerCanonInfo{
        public CanonType canonType;
        public int canonChange;
        public ItemsState canonState;

        public PlayerCanonInfo(CanonType pType, int pChangeCount, ItemsState pState){
            this();
            this.canonType = pType;
            this.canonChange = pChangeCount;
            this.canonState = pState;
        }

        public PlayerCanonInfo(){
        }
    }

    public String name;
    public ArrayList<String> briefLines;
    public ArrayList<Integer> displeasedGeneralLines;
    public ArrayList<TankInfo> tankInfo;
    public ArrayList<CanonInfo> canonInfo;
    public ArrayList<PlayerTankInfo> playerTankInfo;
    public ArrayList<PlayerCanonInfo> playerCanonInfo;
    public GameDifficulty AILevel;
    public int tankLimit;
    public boolean enableShop;

    public BaseLevel(){
        this.name = "";
        this.briefLines = new ArrayList<String>(0);
        this.displeasedGeneralLines = new ArrayList<Integer>(0);
        this.tankInfo = new ArrayList<TankInfo>(0);
        this.canonInfo = new ArrayList<CanonInfo>(0);
        this.playerTankInfo = new ArrayList<PlayerTankInfo>(0);
        this.playerCanonInfo = new ArrayList<PlayerCanonInfo>(0);
        this.AILevel = GameDifficulty.NORMAL;
        this.tankLimit = -1;
        this.enableShop = true;
    }

    /**
     * Chains to the default constructor first, so the lists and defaults are set before the name
     * is replaced.
     */
    public BaseLevel(String pName){
        this();
        this.name = pName;
    }

    /**
     * Scans the whole list without stopping early, so if several entries share a type the last one
     * wins. It returns null for an empty list or when no entry matches.
     */
    public TankInfo findTankInLevel(TankType pTankType){
        TankInfo result = null;
        // i starts at -1 and is pre-incremented in the condition, so the loop visits indices 0 to
        // size-1.
        for(int i = -1; ++i < this.tankInfo.size();){
            if(this.tankInfo.get(i).tankType == pTankType)   result = this.tankInfo.get(i);
        }
        return result;
    }

    /**
     * Same scan as findTankInLevel: the last matching cannon entry is returned, or null if there
     * is none.
     */
    public CanonInfo findCanonInLevel(CanonType pCanonType){
        CanonInfo result = null;
        for(int i = -1; ++i < this.canonInfo.size();){
            if(this.canonInfo.get(i).canonType == pCanonType)   result = this.canonInfo.get(i);
        }
        return result;
    }

}
