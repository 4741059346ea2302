/*
 * Serializable holder for a channel list and a category list. Both start as empty lists, so the
 * getters return non-null until a setter replaces them; the setters also accept null.
 */
package tv.forja.android.rest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseBean implements Serializable {
	private static final long serialVersionUID = 603786459001567886L;
	private List<ChaineBean> channelList = new ArrayList<ChaineBean>();
    private List<CategoryBean> categories = new ArrayList<CategoryBean>();

	@Override
	public String toString() {
		// Prints only the channel list; categories are left out.
		return "RB [CL=" + channelList + "]";
	}

	public List<ChaineBean> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<ChaineBean> channelList) {
		this.channelList = channelList;
	}

    public List<CategoryBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryBean> categories) {
        this.categories = categories;
    }
}
