package peldetro.candy.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

// One tab of the online music tab strip: a title and no icons (0).
public class TabEntity implements CustomTabEntity {
	private String title;

	public TabEntity(String title) {
		this.title = title;
	}

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabSelectedIcon() {
		return 0;
	}

	@Override
	public int getTabUnselectedIcon() {
		return 0;
	}
}
