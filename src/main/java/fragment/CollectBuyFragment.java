/*
 * Sets the type field inherited from CollectRemindFragment to "2" at construction.
 */
package fragment;

/** @see 收藏--在售 */
public class CollectBuyFragment extends CollectRemindFragment{
	
	public CollectBuyFragment() {
		type = "2";
	}
}
