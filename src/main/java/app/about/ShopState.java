/*
 * Keeps one shared ShopState, made on the first getInstance call with that call's store; later
 * calls ignore their argument.
 */
package app.about;

import app.packs.ShopView;
import java.util.ArrayList;

public class ShopState {
	
	private ShopView store;
	private ArrayList pending = new ArrayList();
	private BackPanel closeButton;
	private static ShopState instance;
	
	private ShopState(ShopView store) {
		this.store = store;
		closeButton = new BackPanel(null);
	}
	
	public static ShopState getInstance(ShopView store) {
		if (instance == null) {
			instance = new ShopState(store);
		}
		return instance;
	}
}
