/*
 * Builds the fixed campaign as an ordered list of level descriptions, filled once when the object
 * is constructed. Each level records the enemy tanks and cannons by type and count, the tanks and
 * cannons granted or switched for the player, its brief text read from Android string resources,
 * the positions stored in displeasedGeneralLines, the AI difficulty, a tank limit and whether the
 * shop is on. Levels are appended in order, so the position in levels equals the number in each
 * level's heading comment, 0 through 17. The strings are resolved through the SceneManager
 * singleton's context, so that context has to be available before the constructor runs.
 */
package ru.quaratec.front_line_core;

import android.content.res.Resources;

import java.util.ArrayList;

import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.SceneManager;
import ru.quaratec.front_line_core.tanks.TankType;

public class Compaign {
    /**
     * Holds the 18 levels built by initCompaign, indexed by level number; the list is public and
     * mutable, so any holder of this object can change the campaign after construction.
     */
    public ArrayList<BaseLevel> levels;
    

    /**
     * The list starts empty with capacity 0 and grows only through the appends in initCompaign.
     */
    public Compaign() {
        levels = new ArrayList<BaseLevel>(0);
        // initCompaign never clears levels, so calling it a second time appends another full set
        // of 18, and the repeated level 0 would sit at index 18.
        initCompaign();
    }
    
    /**
     * Each block fills one BaseLevel and appends it. tempLvl is replaced by a fresh BaseLevel
     * before every block because levels keeps the reference; refilling one object would make every
     * entry the same, merged level.
     */
    public void initCompaign() {
        BaseLevel tempLvl = new BaseLevel();

        // Fetched once and reused for every brief line below; getString throws
        // Resources.NotFoundException if a referenced string id does not exist.
        Resources res = SceneManager.getInstance().getContext().getResources();
        
        // Уровень 0
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.BASE, 1)); // танчик
        // Level 0 fields one BASE and one PANTER tank with 2 HEAVY cannons.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 1)); // пантерочка
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.HEAVY, 2));
        // The player's 2 BASE tanks here pair with the -2 for BASE at level 2, just as the 3 at
        // level 10 pairs with the -3 at level 11.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.BASE, 2, ItemsState.ACTIVE)); // дать 2 базовых танка игроку
        tempLvl.briefLines.add(res.getString(R.string.brief_level_0_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_0_line_1));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_0_line_2));
        // Every value added to displeasedGeneralLines in this campaign is below the number of
        // brief lines of the same level, so each fits as a position in briefLines; here three
        // lines take 1 and 2.
        tempLvl.displeasedGeneralLines.add(1);
        tempLvl.displeasedGeneralLines.add(2);
        tempLvl.AILevel = GameDifficulty.EASY; // простой уровень ИИ
        // -1 is the only tank limit outside the 4 to 8 used by every other level.
        tempLvl.tankLimit = -1;
        // Levels 0 and 10 are the only ones with the shop switched off.
        tempLvl.enableShop = false; // магазин не включен    
        levels.add(tempLvl);

        // Уровень 1 - дать игроку пантеру и тяжелые снаряды
        tempLvl = new BaseLevel();
        // Level 1 doubles the level 0 enemy: 2 BASE, 2 PANTER and 4 HEAVY cannons.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.BASE, 2)); // пачка базовых
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 2)); // пачка упертых
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.HEAVY, 4));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_1_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_1_line_1));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_1_line_2));
        // New types reach the player with count 0 and ACTIVE state, always after the enemy has
        // fielded them: PANTER and HEAVY at 0 then 1, KATYUSHA 2 then 3, DOUBLE_ROCKET 4 then 5,
        // LASER 7 then 8, ROCKET 10 then 12, ELECTRO 13 then 15, TELEPORT 15 then 16.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.PANTER, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.HEAVY, 0, ItemsState.ACTIVE));
        tempLvl.AILevel = GameDifficulty.EASY;
        // From here the limit rises with the levels: 4 at level 1, 5 at levels 2 to 5, 6 at levels
        // 6 to 15 except 4 at level 10, and 8 at levels 16 and 17.
        tempLvl.tankLimit = 4;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);

        // Уровень 2
        tempLvl = new BaseLevel();
        // Level 2 brings the first KATYUSHA tank and 4 KATYUSHA cannons beside 4 HEAVY.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.BASE, 1));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.HEAVY, 4));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_2_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_2_line_1));        
        // The only player entry at level 2 carries the negative count -2 for BASE, the same size
        // as the 2 granted at level 0.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.BASE, -2, ItemsState.ACTIVE));
        tempLvl.AILevel = GameDifficulty.EASY;
        tempLvl.tankLimit = 5;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);        

        // Уровень 3 - дать игроку катюшу и снаряды катюши
        tempLvl = new BaseLevel();
        // Level 3 drops BASE and HEAVY from the enemy, leaving 2 PANTER, 2 KATYUSHA and 6 KATYUSHA
        // cannons.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 2));        
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 6));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_3_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_3_line_1));
        // The KATYUSHA tank and its cannon reach the player as one pair, as every later tank type
        // does with its own cannon type.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.KATYUSHA, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.KATYUSHA, 0, ItemsState.ACTIVE));
        tempLvl.AILevel = GameDifficulty.EASY;
        tempLvl.tankLimit = 5;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);        

        // Уровень 4
        tempLvl = new BaseLevel();
        // Level 4 adds one DOUBLE_ROCKET tank with 3 DOUBLE_ROCKET and 4 HEAVY cannons, and has no
        // player entries.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.BASE, 3));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 1));        
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.DOUBLE_ROCKET, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.DOUBLE_ROCKET, 3));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.HEAVY, 4));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_4_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_4_line_1));
        // Two brief lines, so 1 is the second.
        tempLvl.displeasedGeneralLines.add(1);
        tempLvl.AILevel = GameDifficulty.EASY;
        tempLvl.tankLimit = 5;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);        

        // Уровень 5 - дать игроку двойной ракетомет и соответствующую установку
        tempLvl = new BaseLevel();
        // Level 5 mixes three tank types with three cannon types: 4 HEAVY, 3 KATYUSHA and 3
        // DOUBLE_ROCKET.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 1));        
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.DOUBLE_ROCKET, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.HEAVY, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 3));  
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.DOUBLE_ROCKET, 3));      
        tempLvl.briefLines.add(res.getString(R.string.brief_level_5_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_5_line_1));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.DOUBLE_ROCKET, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.DOUBLE_ROCKET, 0, ItemsState.ACTIVE));
        // The AI is EASY for levels 0 to 4, NORMAL from this level through 12 and HARD from 13 to
        // 17.
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 5;
        tempLvl.enableShop = true;        
        levels.add(tempLvl);        

        // Уровень 6
        tempLvl = new BaseLevel();
        // Level 6 uses only the two rocket-style types: 3 KATYUSHA and 2 DOUBLE_ROCKET tanks, 4
        // cannons of each.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 3));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.DOUBLE_ROCKET, 2));          
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.DOUBLE_ROCKET, 4));        
        tempLvl.briefLines.add(res.getString(R.string.brief_level_6_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_6_line_1));
        tempLvl.displeasedGeneralLines.add(1);
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;
        levels.add(tempLvl);        

        // Уровень 7 - лазер!
        tempLvl = new BaseLevel();
        // Level 7 brings the first LASER tank with 3 LASER cannons and has no player entries and
        // no marked lines.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.LASER, 1));   
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 2));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.LASER, 3));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_7_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_7_line_1));
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;
        levels.add(tempLvl);        

        // Уровень 8 - дать игроку лазер и лазерную установку
        tempLvl = new BaseLevel();        
        // Level 8 fields 3 PANTER, 1 DOUBLE_ROCKET and 1 LASER tank.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 3));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.DOUBLE_ROCKET, 1));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.LASER, 1));   
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.DOUBLE_ROCKET, 2));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.LASER, 4));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_8_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_8_line_1));
        // Both brief lines, 0 and 1, are marked here.
        tempLvl.displeasedGeneralLines.add(0);
        tempLvl.displeasedGeneralLines.add(1);
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.LASER, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.LASER, 0, ItemsState.ACTIVE));
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;
        levels.add(tempLvl);        

        // Уровень 9
        tempLvl = new BaseLevel();        
        // Level 9 fields 2 each of KATYUSHA, DOUBLE_ROCKET and LASER with 4 cannons of each type,
        // and has a single brief line with no marks.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.DOUBLE_ROCKET, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.LASER, 2));   
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.DOUBLE_ROCKET, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.LASER, 4));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_9_line_0));
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;
        levels.add(tempLvl);        

        // Уровень 10 - игроку доступны только базовые танки, остальные неактивны
        tempLvl = new BaseLevel();
        // Level 10 fields a single ROCKET tank with 2 ROCKET cannons.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ROCKET, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ROCKET, 2));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_10_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_10_line_1));
        tempLvl.displeasedGeneralLines.add(0);
        tempLvl.displeasedGeneralLines.add(1);
        // The player gets 3 BASE tanks while every tank and cannon type granted in earlier levels
        // is listed INACTIVE; with the shop also off, BASE is the only ACTIVE entry in this level.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.BASE, 3, ItemsState.ACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.PANTER, 0, ItemsState.INACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.HEAVY, 0, ItemsState.INACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.KATYUSHA, 0, ItemsState.INACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.KATYUSHA, 0, ItemsState.INACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.DOUBLE_ROCKET, 0, ItemsState.INACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.DOUBLE_ROCKET, 0, ItemsState.INACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.LASER, 0, ItemsState.INACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.LASER, 0, ItemsState.INACTIVE));
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 4;
        tempLvl.enableShop = false;        
        levels.add(tempLvl);

        // Уровень 11
        tempLvl = new BaseLevel();
        // Level 11 interleaves tankInfo and canonInfo adds, but each list keeps its own order,
        // ROCKET before KATYUSHA in both.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ROCKET, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ROCKET, 4));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 5));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 10));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_11_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_11_line_1));
        // The -3 for BASE matches the 3 given at level 10, and the entries after it re-list as
        // ACTIVE every type level 10 set INACTIVE, with the same counts of 0.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.BASE, -3, ItemsState.ACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.PANTER, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.HEAVY, 0, ItemsState.ACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.KATYUSHA, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.KATYUSHA, 0, ItemsState.ACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.DOUBLE_ROCKET, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.DOUBLE_ROCKET, 0, ItemsState.ACTIVE));
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.LASER, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.LASER, 0, ItemsState.ACTIVE));
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;        
        levels.add(tempLvl);

        // Уровень 12 - дать игроку ракетный танк
        tempLvl = new BaseLevel();
        // Level 12 fields 2 ROCKET, 1 LASER and 3 PANTER tanks, six in total against a limit of 6.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ROCKET, 2));           
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.LASER, 1));           
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.PANTER, 3));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ROCKET, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.LASER, 4));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.HEAVY, 6));            
        tempLvl.briefLines.add(res.getString(R.string.brief_level_12_line_0));   
        // The ROCKET tank and cannon reach the player two levels after the enemy first used them.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.ROCKET, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.ROCKET, 0, ItemsState.ACTIVE));        
        tempLvl.AILevel = GameDifficulty.NORMAL;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);

        // Уровень 13 - электротанчики
        tempLvl = new BaseLevel();
        // Level 13 fields six ELECTRO tanks with two cannon types, ENERGY and ELECTIC_CHAIN, 6 of
        // each, and is the first HARD level.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ELECTRO, 6));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ENERGY, 6));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ELECTIC_CHAIN, 6));        
        tempLvl.briefLines.add(res.getString(R.string.brief_level_13_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_13_line_1));
        tempLvl.AILevel = GameDifficulty.HARD;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);

        // Уровень 14
        tempLvl = new BaseLevel();
        // Level 14 fields 1 ELECTRO, 2 ROCKET and 3 KATYUSHA with 2, 2, 4 and 4 cannons of the
        // four matching types.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ELECTRO, 1));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ROCKET, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 3));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ENERGY, 2));  
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ELECTIC_CHAIN, 2));  
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ROCKET, 4));  
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 4));  
        tempLvl.briefLines.add(res.getString(R.string.brief_level_14_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_14_line_1));
        tempLvl.AILevel = GameDifficulty.HARD;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);

        // Уровень 15 - телепорт, игрок получает электротанк
        tempLvl = new BaseLevel();
        // Level 15 fields a single TELEPORT tank with 5 TELEPORT cannons.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.TELEPORT, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.TELEPORT, 5));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_15_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_15_line_1));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_15_line_2));
        tempLvl.displeasedGeneralLines.add(1);
        tempLvl.displeasedGeneralLines.add(2);
        // The ELECTRO tank comes with both of its cannon types, so this level adds two
        // PlayerCanonInfo entries for one tank.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.ELECTRO, 0, ItemsState.ACTIVE)); 
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.ELECTIC_CHAIN, 0, ItemsState.ACTIVE));
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.ENERGY, 0, ItemsState.ACTIVE));
        tempLvl.AILevel = GameDifficulty.HARD;
        tempLvl.tankLimit = 6;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);

        // Уровень 16 - игрок получает телепорт
        tempLvl = new BaseLevel();
        // Level 16 fields 1 TELEPORT, 3 ROCKET and 3 LASER tanks and raises the limit to 8.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.TELEPORT, 1));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ROCKET, 3));             
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.LASER, 3));          
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.TELEPORT, 2));          
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ROCKET, 3));             
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.LASER, 3));          
        tempLvl.briefLines.add(res.getString(R.string.brief_level_16_line_0));   
        tempLvl.briefLines.add(res.getString(R.string.brief_level_16_line_1));   
        tempLvl.displeasedGeneralLines.add(0);
        tempLvl.displeasedGeneralLines.add(1);
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.TELEPORT, 0, ItemsState.ACTIVE));         
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.TELEPORT, 0, ItemsState.ACTIVE));         
        tempLvl.AILevel = GameDifficulty.HARD;
        tempLvl.tankLimit = 8;
        tempLvl.enableShop = true;    
        levels.add(tempLvl);

        // Уровень 17
        tempLvl = new BaseLevel();
        // Level 17 is the last one and fields every enemy tank type of the campaign except BASE
        // and PANTER, eight tanks, with every cannon type except HEAVY.
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.TELEPORT, 1));        
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.LASER, 2));        
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.DOUBLE_ROCKET, 1));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.KATYUSHA, 2));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ELECTRO, 1));
        tempLvl.tankInfo.add(new BaseLevel.TankInfo(TankType.ROCKET, 1));
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.TELEPORT, 2));          
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.LASER, 4));          
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.DOUBLE_ROCKET, 2));             
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ROCKET, 2));             
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.KATYUSHA, 4));             
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ELECTIC_CHAIN, 2));             
        tempLvl.canonInfo.add(new BaseLevel.CanonInfo(CanonType.ENERGY, 2));             
        tempLvl.briefLines.add(res.getString(R.string.brief_level_17_line_0));
        tempLvl.briefLines.add(res.getString(R.string.brief_level_17_line_1));   
        // Same TELEPORT grant as level 16, with count 0 and ACTIVE state.
        tempLvl.playerTankInfo.add(new BaseLevel.PlayerTankInfo(TankType.TELEPORT, 0, ItemsState.ACTIVE)); 
        tempLvl.playerCanonInfo.add(new BaseLevel.PlayerCanonInfo(CanonType.TELEPORT, 0, ItemsState.ACTIVE));        
        tempLvl.AILevel = GameDifficulty.HARD;
        tempLvl.tankLimit = 8;
        tempLvl.enableShop = true; 
        // The last append, which leaves levels.size() at 18.
        levels.add(tempLvl);
    } // void initCompaign()
}
