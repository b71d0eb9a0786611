package com.telbetix.event;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Asks the UI to hand a file to the user. The file is found by name on the web server
 * ({@link FileLocation#webup}), through the provider ({@link FileLocation#smeupprovider}) or travels in
 * the event itself ({@link FileLocation#embedded}, see {@link EmbeddedData}).
 */
public class FileDownloaderEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum FileLocation {
		/**
		 * The constants are lower-case, so the names used with them must be too.
		 */
		webup, smeupprovider, embedded
	}

	private String fileName;
	/**
	 * Unless set otherwise, the file is looked for by name on the web server.
	 */
	private FileLocation fileLocation = FileLocation.webup;
	private String telbetixClass;
	private EmbeddedData embeddedData;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public FileLocation getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(FileLocation fileLocation) {
		this.fileLocation = fileLocation;
	}

	/** The canonical class ("tipo;parametro") of the object that named the file. */
	public String getTelbetixClass() {
		return telbetixClass;
	}

	public void setTelbetixClass(String telbetixClass) {
		this.telbetixClass = telbetixClass;
	}

	public EmbeddedData getEmbeddedData() {
		return embeddedData;
	}

	public void setEmbeddedData(EmbeddedData embeddedData) {
		this.embeddedData = embeddedData;
	}

	/**
	 * The content of an embedded file, as text in the given encoding (answers name it in lower case).
	 */
	public static class EmbeddedData implements Serializable {

		private static final long serialVersionUID = 1L;

		public enum Encoding {
			/**
			 * These are lower-case to match the names that answers give.
			 */
			base64, text
		}

		private final String data;
		private final Encoding encoding;
		private final String mimeType;

		/**
		 * Instances are only made through create.
		 */
		private EmbeddedData(String data, Encoding encoding, String mimeType) {
			this.data = data;
			this.encoding = encoding;
			this.mimeType = mimeType;
		}

		public static EmbeddedData create(String data, Encoding encoding, String mimeType) {
			return new EmbeddedData(data, encoding, mimeType);
		}

		public String getData() {
			return data;
		}

		public Encoding getEncoding() {
			return encoding;
		}

		public String getMimeType() {
			return mimeType;
		}

		/** The file bytes: base64 data decoded (blanks and line breaks ignored), text as UTF-8. */
		public byte[] getBytes() {
			// No data gives an empty array, never null.
			if (data == null)
				return new byte[0];
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet.
			if (encoding == Encoding.base64)
				return Base64.getMimeDecoder().decode(data);
			// Text, and also a null encoding, is written as UTF-8 bytes.
			return data.getBytes(StandardCharsets.UTF_8);
		}
	}
}
