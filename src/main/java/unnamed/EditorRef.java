package unnamed;

/**
 * 編集者への参照。
 */
public class EditorRef
{

	/**
	 * 編集者オブジェクト。
	 */
	private OptionRegistry editor;

	/**
	 * コンストラクタ。
	 * 
	 * @param editor 編集するオブジェクト
	 */
	public EditorRef(OptionRegistry editor) {
		// Holds the editor given here. It is never replaced afterwards.
		this.editor = editor;
	}

	/**
	 * 編集するオブジェクトの取得。
	 * 
	 */
	public final OptionRegistry getEditor() {
		return editor;
	}
}
