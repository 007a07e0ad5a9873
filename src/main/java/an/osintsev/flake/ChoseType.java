package an.osintsev.flake;

/**
 * Asks what the ID is made from: 0 Google, 1 VK, 2 OK, 3 this phone; returns RESULT_OK.
 */
public class ChoseType extends AddQualityActivity {
	public ChoseType() {
		list = R.array.ListSetType;
		item = R.layout.type_item;
		result = RESULT_OK;
		extra = "an.osintsev.flake.position";
	}
}
