/*
 * A category with its icon, name, display name, count and channels. The name is its identity:
 * equals and hashCode read only the name. This lets MainActivity.refresh find a reloaded category
 * with a bean that has just the name set.
 */
package tv.forja.android.rest;

import com.mikepenz.iconics.typeface.FontAwesome;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the drawer. Two categories are equal when their names are.
 */
public class CategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private FontAwesome.Icon icon;
	private String name;
	private String displayName;
	/**
	 * Set or incremented by callers, apart from channelList; the drawer shows it.
	 */
	private int count;
	/**
	 * Starts empty and has no setter; callers fill the list that getChannelList() returns.
	 */
	private List<ChaineBean> channelList = new ArrayList<ChaineBean>();

	public CategoryBean() {
	}

	public CategoryBean(FontAwesome.Icon icon, String name, String displayName) {
		this.icon = icon;
		this.name = name;
		this.displayName = displayName;
	}

	public FontAwesome.Icon getIcon() {
		return icon;
	}

	public void setIcon(FontAwesome.Icon icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void incrCount() {
		count++;
	}

	public List<ChaineBean> getChannelList() {
		return channelList;
	}

	@Override
	public boolean equals(Object o) {
		// A null name matches nothing, not even the same object.
		return o instanceof CategoryBean && name != null && name.equals(((CategoryBean) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
