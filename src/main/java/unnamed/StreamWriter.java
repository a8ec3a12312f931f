package unnamed;

import java.io.BufferedWriter;
import java.io.InputStream;

/**
 * 入力ストリームの内容を書き込み先へ出力するインターフェイス。
 */
public interface StreamWriter
{

    /**
     * 入力ストリームを読み、指定された書き込み先へ出力する。
     */
    public abstract void write(BufferedWriter bufferedwriter, InputStream inputstream);
}
