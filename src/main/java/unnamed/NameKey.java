/*
 * Map key built from a name, a kind and an index. Equality compares all three, and the hash of
 * their joined text is computed once.
 */
package unnamed;

/**
 * プレーンな名前キー。
 */
public class NameKey
{

	/**
	 * 名前。
	 */
	private String name;

	/**
	 * 種類。
	 */
	private String kind;

	/**
	 * インデックス。
	 */
	private int index;

	/**
	 * ハッシュ。
	 */
	private int hash;

	/**
	 * 名前の取得。
	 * 
	 */
	public final String getName() {
        return name;
    }

	/**
	 * 種類の取得。
	 * 
	 */
	public final String getKind() {
        return kind;
    }

	/**
	 * インデックスの取得。
	 * 
	 */
	public final int getIndex() {
        return index;
    }

	/**
	 * コンストラクタ。
	 * 
	 * @param name 名前
	 * @param kind 種類
	 * @param index インデックス
	 */
	public NameKey(String name, String kind, int index) {
		this.name = name;
		this.kind = kind;
		this.index = index;
		// Different keys can share a hash: name "a1", kind "b", index 2 and name "a", kind "1b",
		// index 2 both join to "a1b2". equals still tells them apart.
		this.hash = new String(name + kind + Integer.toString(index)).hashCode();
	}

	public final boolean equals(Object obj) {
		NameKey e = (NameKey) obj;

		return name.equals(e.getName()) && kind.equals(e.getKind()) && index == e.getIndex();
	}

	public final int hashCode() {
        return hash;
    }
}
