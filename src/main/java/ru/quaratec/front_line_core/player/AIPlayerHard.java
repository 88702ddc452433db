/*
 * Makes the computer opponent aim with wind compensation and always fire the last active canon in
 * list order. Both choices override the inherited versions; target selection and movement are
 * inherited.
 */
package ru.quaratec.front_line_core.player;

import java.util.ArrayList;

import org.andengine.util.math.MathUtils;

import ru.quaratec.front_line_core.BattleScene;
import ru.quaratec.front_line_core.canons.BaseCanon;
import ru.quaratec.front_line_core.shop.ItemsState;
import ru.quaratec.front_line_core.singletons.WeatherProvider;
import ru.quaratec.front_line_core.tanks.BaseTank;

public class AIPlayerHard extends AIPlayerNormal {
	
	private final float SHOOT_ERROR = 50f;
	
	public AIPlayerHard(BattleScene pScene, boolean pTopPlayer) {
		super(pScene, pTopPlayer);
	}
	
	@Override
	protected float[] getCoordinatesToShoot(BaseTank pTankToShoot, boolean useWeather){
		float[] result = new float[2];
		result[0] = 0f;
		result[1] = 0f;
		float pPercent = WeatherProvider.getInstance().getWindPower() / 100f;
		if (pTankToShoot != null){
			float pDeltaX, pDeltaY;
			result = WeatherProvider.getInstance().getShiftedPoint(pTankToShoot.getCenterX(),
					pTankToShoot.getCenterY());
			if (useWeather){
				pDeltaX = pTankToShoot.getCenterX() - result[0] + MathUtils.random(-SHOOT_ERROR * pPercent, SHOOT_ERROR * pPercent);
				pDeltaY = pTankToShoot.getCenterY() - result[1] + MathUtils.random(-SHOOT_ERROR * pPercent, SHOOT_ERROR * pPercent);
			}
			else {
				pDeltaX = MathUtils.random(-SHOOT_ERROR * pPercent / 2f, SHOOT_ERROR * pPercent / 2f);
				pDeltaY = MathUtils.random(-SHOOT_ERROR * pPercent / 2f, SHOOT_ERROR * pPercent / 2f);
			}
			result[0] = pTankToShoot.getCenterX() + pDeltaX;
			result[1] = pTankToShoot.getCenterY() + pDeltaY;

		}
		return result;
	}
	
	@Override
	protected BaseCanon findCanonToShoot(){
		BaseCanon result = null;
		ArrayList<BaseCanon> pEnabledCanon = new ArrayList<BaseCanon>(0);
		int pIndex = -1;
		while (++pIndex < canons.size()){
			if(canons.get(pIndex).getState() == ItemsState.ACTIVE)
				pEnabledCanon.add(canons.get(pIndex));
			if (!pEnabledCanon.isEmpty())
				// last active canon
				result = pEnabledCanon.get(pEnabledCanon.size() - 1);
		}
		return result;
	}
}
