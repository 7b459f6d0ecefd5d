package links;

/**
 * One link tile of the About screen: the view ids of the tile, its store button and its image,
 * and the string ids of the link, the package name and the description.
 */
public final class LinkItem {

    public final int buttonId;
    public final int storeButtonId;
    public final int imageId;
    public final int linkResId;
    public final int packageNameResId;
    public final int descriptionResId;

    public LinkItem(int buttonId, int storeButtonId, int imageId, int linkResId, int packageNameResId, int descriptionResId) {
        this.buttonId = buttonId;
        this.storeButtonId = storeButtonId;
        this.imageId = imageId;
        this.linkResId = linkResId;
        this.packageNameResId = packageNameResId;
        this.descriptionResId = descriptionResId;
    }
}
