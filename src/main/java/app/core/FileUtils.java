/*
 * Static text helpers. readTextFile reads an internal asset as UTF-8 and, on any failure, prints
 * the stack trace and returns the initial result. isEmpty treats null as empty.
 */
package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class FileUtils {
	public static String readTextFile(String fileName) {
		FileHandle data = Gdx.files.internal(fileName);
		InputStream input = null;
		String result = "";

		try {
			input = data.read();
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			Reader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			int n;
			// Copies 1024 chars at a time until the reader reports end of stream.
			while ((n = reader.read(buffer)) != -1)
				writer.write(buffer, 0, n);

			result = writer.toString();
		} catch (GdxRuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					// Closing the underlying stream in finally also covers reads that failed
					// partway.
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static boolean isEmpty(CharSequence string) {
		if (string == null || string.length() == 0)
			return true;

		return false;
	}
}
