package unnamed;

/**
 * 入力列を別の入力列に変換します。
 */
public interface StringConverter
{

    /**
     * 入力文字列を変換した文字列を返す。
     */
    public abstract String convert(String s);
}
