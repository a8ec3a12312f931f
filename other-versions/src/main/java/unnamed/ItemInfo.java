/*
 * Pairs an element with a label, a selection flag and the element's description. The class has no
 * setters, so all four stay as built.
 */
package unnamed;

/**
 * 要素とそのラベル、説明、選択状態の組。
 */
class ItemInfo {
	/**
	 * 要素。
	 */
	private TalvitecElement element = null;

	/**
	 * ラベル。
	 */
	private String label = null;

	/**
	 * 説明。
	 */
	private String description = null;

	/**
	 * 選択されました。
	 */
	private boolean selected = false;

	/**
	 * コンストラクタ。
	 */
	ItemInfo(TalvitecElement elem, String label, boolean selected) {
		this.element = elem;
		this.label = label;
		// The element must not be null, because its description is read here. Later changes to the
		// description are not reflected.
		this.description = element.getDescription();
		this.selected = selected;
	}

	/**
	 * 説明の取得。
	 * 
	 */
	final String getDescription() {
		return description;
	}

	/**
	 * ラベルの取得。
	 * 
	 */
	final String getLabel() {
		return label;
	}

	
	final boolean isSelected() {
		return selected;
	}
}
