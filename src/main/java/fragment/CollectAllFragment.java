/*
 * Sets the type field inherited from CollectRemindFragment to "0" at construction.
 */
package fragment;

/** @see 收藏--全部 */
public class CollectAllFragment extends CollectRemindFragment{
	
	public CollectAllFragment() {
		type = "0";
	}
}
