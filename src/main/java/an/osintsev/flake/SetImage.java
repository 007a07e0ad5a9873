package an.osintsev.flake;

/**
 * Offers to pick an own picture (0) or to go back to the bundled one (1); returns result 2000.
 */
public class SetImage extends AddQualityActivity {
	public SetImage() {
		list = R.array.ListSetImage;
		result = 2000;
		extra = "an.osintsev.flake.setimage";
	}
}
