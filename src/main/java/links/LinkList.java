package links;

import java.util.ArrayList;

import it.zenreno.ibancheckdigit.AboutActivity;
import it.zenreno.ibancheckdigit.R;

/**
 * The link tiles of the About screen's autoGridLayout. The tile whose package name is this app's
 * own is hidden by AboutActivity.
 */
public final class LinkList extends ArrayList<LinkItem> {

    public LinkList(AboutActivity activity) {
        add(new LinkItem(R.id.linkButtonIbanCheckDigit, R.id.linkStoreIbanCheckDigit, R.id.linkImageIbanCheckDigit,
                R.string.link_ibancheckdigit_href, R.string.link_ibancheckdigit_package, R.string.link_ibancheckdigit_description));
        add(new LinkItem(R.id.linkButtonMoreApps, R.id.linkStoreMoreApps, R.id.linkImageMoreApps,
                R.string.link_moreapps_href, R.string.link_moreapps_package, R.string.link_moreapps_description));
    }
}
