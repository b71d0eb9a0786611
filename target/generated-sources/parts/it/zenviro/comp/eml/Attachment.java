package it.zenviro.comp.eml;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Wraps a temporary file; close deletes it, so the file cannot be used after close.
 */
public class Attachment implements Closeable {

  private final String id;
  private final File tmp;
  private final String name;
	private final boolean embedded;

  public Attachment(String id, File tmp, String name, boolean embedded) {
    this.id = id;
    this.tmp = tmp;
    this.name = name;
		this.embedded = embedded;
  }

  public String getId() {
    return id;
  }

  public File getTmp() {
    return tmp;
  }

  public String getName() {
    return name;
  }

	public boolean isEmbedded() {
		return embedded;
	}

  @Override
  public void close() throws IOException {
    // The boolean result is ignored, so a failed delete is silent and close never reports it.
    tmp.delete();
  }

  @Override
  public String toString() {
    return "Attachment{"
            + "id=" + id
            + ", tmp=" + tmp
            + ", name=" + name
						+ ", embedded=" + embedded
            + '}';
  }

}
