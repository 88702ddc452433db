/*
 * Computer opponent that, on its turn, picks a target tank and an active canon, then fires near
 * that tank. doTurnFire gets the tank from the inherited findTankToShoot and the canon from
 * findCanonToShoot, asks getCoordinatesToShoot for a point, and ends the turn through the scene if
 * either pick is missing. The aim gets random scatter that grows with wind power, and for most
 * canons it is also offset against the wind shift.
 */
package ru.quaratec.front_line_core.player;

import java.util.ArrayList;

import org.andengine.util.math.MathUtils;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.canons.CanonType;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.WeatherProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;

public class AIPlayerNormal extends AIPlayerEasy {

    /**
     * Largest aim scatter, reached at wind power 100; the spread actually used is this value times
     * wind power divided by 100.
     */
    private final float SHOOT_ERROR = 80;

    public AIPlayerNormal (BattleScene pScene, boolean pTopPlayer) {
        super(pScene, pTopPlayer);
    }

    @Override
    protected BaseCanon findCanonToShoot() {
        BaseCanon result = null;
        ArrayList<BaseCanon> pEnabledCanon = new ArrayList<BaseCanon>(0);
        for (int i = -1; ++i < canons.size();) {
            if (canons.get(i).getState() == ItemsState.ACTIVE) {
                // non-simple canons are added twice so they are picked more often
                pEnabledCanon.add(canons.get(i));
                if (canons.get(i).getType() != CanonType.SIMPLE) {
                    pEnabledCanon.add(canons.get(i));
                }
            }
            // The random pick is redone on every pass, so the returned canon is drawn from the
            // full list of the last pass. With no active canon it stays null.
            if (!pEnabledCanon.isEmpty()) {
                int pNumber = MathUtils.random(0, pEnabledCanon.size() - 1);
                result = pEnabledCanon.get(pNumber);
            }
        }
        return result;
    }

    @Override
    protected float[] getCoordinatesToShoot(BaseTank pTankToShoot, boolean useWeather) {
        float[] result = {0, 0};
        float pPercent = WeatherProvider.getInstance().getWindPower() / 100.0F;
        if (pTankToShoot != null) {
            result = WeatherProvider.getInstance().getShiftedPoint(pTankToShoot.getCenterX(), pTankToShoot.getCenterY());
            float pDeltaX, pDeltaY;
            if (useWeather) {
                // Aims at the centre mirrored around the wind-shifted point, plus noise. Example:
                // centre x 100 shifted to 130 gives 70, and wind power 50 gives noise within ±40.
                pDeltaX = pTankToShoot.getCenterX() - result[0] + MathUtils.random(-SHOOT_ERROR * pPercent, SHOOT_ERROR * pPercent);
                pDeltaY = pTankToShoot.getCenterY() - result[1] + MathUtils.random(-SHOOT_ERROR * pPercent, SHOOT_ERROR * pPercent);
            } else {
                // Without compensation only noise around the centre remains, over half the range.
                pDeltaX = MathUtils.random((-SHOOT_ERROR * pPercent) / 2, (SHOOT_ERROR * pPercent) / 2);
                pDeltaY = MathUtils.random((-SHOOT_ERROR * pPercent) / 2, (SHOOT_ERROR * pPercent) / 2);
            }
            result[0] = pTankToShoot.getCenterX() + pDeltaX;
            result[1] = pTankToShoot.getCenterY() + pDeltaY;
        }
        return result;
    }

    @Override
    protected void doTurnFire() {
        BaseTank pTank = findTankToShoot();
        BaseCanon pCanon = findCanonToShoot();
        if (pTank != null && pCanon != null) {
            float [] pCoordinates;
            // Laser and teleport canons get no wind compensation, only the smaller scatter.
            if (pCanon.getType() != CanonType.LASER && pCanon.getType() != CanonType.TELEPORT) {
                pCoordinates = getCoordinatesToShoot(pTank, true);
            } else {
                pCoordinates = getCoordinatesToShoot(pTank, false);
            }
            doShoot(pCoordinates[0], pCoordinates[1], pCanon);
        } else {
            parentScene.finishTurn(this);
        }
    }
}
