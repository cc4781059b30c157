/*
 * Stores and retrieves raw bytes and Java-serialized objects as named files inside the directory
 * given by FileTools.getTempFileDir(). Each method resolves that directory, creates it with mkdir
 * if it is missing, and works on the caller's file name inside it. The writers delete any existing
 * file first and return true only after a complete write. The readers return null when the
 * directory is unset or was just created, when the file is absent, or when reading fails. Errors
 * are printed, never thrown to the caller.
 */
package com.norneno.tiny.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OfflineUtil {
	/**
	 * Returns false when the temp directory is unset or an IOException occurs during writing; a
	 * failure while closing is printed but leaves the result true.
	 */
	public static boolean saveFile(String filename, byte[] content) {
		boolean result = false;
		if (FileTools.getTempFileDir() != null) {
			File appPath = new File(FileTools.getTempFileDir());
			if (!appPath.exists()) {
				appPath.mkdir();
			}
			FileOutputStream fos = null;
			try {
				File file = new File(appPath, filename);
				if (file.exists()) {
					file.delete();
				}
				fos = new FileOutputStream(file);
				fos.write(content);
				result = true;
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Loads the whole file into memory, so its size is bounded only by available heap.
	 */
	public static byte[] loadFile(String filename) {
		byte[] result = null;
		if (FileTools.getTempFileDir() != null) {
			File f = new File(FileTools.getTempFileDir());
			if (!f.exists()) {
				// A freshly created directory holds nothing to load
				f.mkdir();
				return result;
			}
			FileInputStream fis = null;
			try {
				File appFile = new File(f, filename);
				if (!appFile.exists()) {
					return result;
				}
				fis = new FileInputStream(appFile);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];

				int readByteNumber;
				// read returns -1 at end of stream, and only the bytes actually filled are copied;
				// a final pass that reads 100 of 512 bytes adds just 100.
				while ((readByteNumber = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, readByteNumber);
				}
				result = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * data must be Serializable, otherwise writeObject throws NotSerializableException, an
	 * IOException, and false is returned.
	 */
	public static boolean writeObjectToFile(String filename, Object data) {
		boolean result = false;
		if (FileTools.getTempFileDir() == null) {
			return result;
		}
		File f = new File(FileTools.getTempFileDir());
		if (!f.exists()) {
			f.mkdir();
		}
		ObjectOutputStream out = null;
		FileOutputStream fileOutp = null;
		try {
			File appFile = new File(f, filename);
			if (appFile.exists()) {
				appFile.delete();
			}
			fileOutp = new FileOutputStream(appFile);
			out = new ObjectOutputStream(fileOutp);
			out.writeObject(data);
			out.flush();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing out also closes the wrapped file stream; the separate close below still
			// matters when the ObjectOutputStream constructor failed and out stayed null.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fileOutp != null) {
					fileOutp.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The caller must cast the returned object to its expected type; null means nothing could be
	 * read.
	 */
	public static Object readObjectFromFile(String filename) {
		Object result = null;

		if (FileTools.getTempFileDir() == null) {
			return result;
		}
		File f = new File(FileTools.getTempFileDir());
		if (!f.exists()) {
			// A freshly created directory holds nothing to read
			f.mkdir();
			return result;
		}
		FileInputStream fileinp = null;
		ObjectInputStream inp = null;

		try {
			File appFile = new File(f, filename);
			if (!appFile.exists()) {
				return result;
			}
			fileinp = new FileInputStream(appFile);
			if (fileinp != null) {
				inp = new ObjectInputStream(fileinp);
				result = inp.readObject();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inp != null) {
					inp.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fileinp != null) {
					fileinp.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
