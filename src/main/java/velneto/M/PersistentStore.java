package velneto.M;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import velneto.Logger.Log;

/**
 * The persistent store: the VelneTo.xml settings file. The root element {@code <VelneTo>}
 * holds one {@code <element name="...">} per section (see {@link StoreElement} for the layout); the file
 * is written as UTF-8. A background writer (started by startWriter()) asks the save listeners for their
 * state and writes the store a few seconds after a change is announced through markChanged()
 * (velneTo.notifyStore()), or after it starts on a store that is already modified.
 */
public class PersistentStore
{
	static final String ROOT_TAG = "VelneTo";
	/** How long the background writer waits after a wake-up, so a burst of changes is written once. */
	private static final long WRITE_DELAY_MS = 3000;

	private final File file;
	private Document document;
	/** Set by every change (StoreElement writes it under the store's lock); cleared by a write. */
	boolean modified = false;
	private final List<StoreSaveListener> listeners = new CopyOnWriteArrayList<StoreSaveListener>();
	private final Object writerLock = new Object();
	private Thread writer = null;
	private boolean wakeWriter = false;

	public PersistentStore(File file)
	{
		this.file = file;
		// The store starts with an empty root, so getSection() works even if load() is never
		// called.
		document = velneto.D.XmlUtil.newBuilder().newDocument();
		document.appendChild(document.createElement(ROOT_TAG));
	}

	/** The store file. */
	public File getFile()
	{
		return file;
	}

	/** Reads the store file; a missing file gives an empty store. */
	public synchronized void load() throws IOException
	{
		if (!file.exists()) {
			document = velneto.D.XmlUtil.newBuilder().newDocument();
			document.appendChild(document.createElement(ROOT_TAG));
			// A missing file is not a change, so the writer creates no file until something is
			// actually set.
			modified = false;
			return;
		}
		Document read;
		try {
			read = velneto.D.XmlUtil.newBuilder().parse(file);
		} catch (SAXException e) {
			throw new IOException("invalid XML in " + file + " -- " + e.getMessage(), e);
		}
		if (read.getDocumentElement() == null) throw new IOException("no root element in " + file);
		stripLayout(read.getDocumentElement());
		// The document is replaced only after a successful parse. A failed load keeps the previous
		// contents.
		document = read;
		modified = false;
	}

	/** The named top-level section, created when absent. */
	public synchronized StoreElement getSection(String name)
	{
		Element root = document.getDocumentElement();
		Element section = StoreElement.find(root, StoreElement.ELEMENT_TAG, name);
		if (section == null) {
			section = document.createElement(StoreElement.ELEMENT_TAG);
			section.setAttribute(StoreElement.NAME_ATTR, name);
			root.appendChild(section);
			// Asking for an absent section counts as a change, so merely reading it leads to a
			// write.
			modified = true;
		}
		return new StoreElement(this, section);
	}

	/** True when the store changed since it was last read or written. */
	public synchronized boolean isModified()
	{
		return modified;
	}

	/**
	 * Writes the store to its file: first to a temporary file beside it, which then replaces
	 * the file, so a failed write leaves the previous file intact.
	 */
	public synchronized void save() throws IOException
	{
		// Formatting into memory first means a transform failure touches nothing on disk.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(8192);
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(document), new StreamResult(bytes));
		} catch (TransformerException e) {
			throw new IOException("cannot format the store -- " + e.getMessage(), e);
		}

		// getAbsoluteFile() gives a bare file name a parent directory. Keeping the temporary file
		// beside the target keeps the move on one file system.
		File dir = file.getAbsoluteFile().getParentFile();
		File tmp = new File(dir, file.getName() + ".tmp");
		OutputStream out = new FileOutputStream(tmp);
		try {
			bytes.writeTo(out);
		} finally {
			out.close();
		}
		try {
			// ATOMIC_MOVE can be unsupported and then throws an IOException. The plain replace is
			// the fallback. If that also fails, the exception propagates and modified stays true.
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Cleared only after the file has been replaced, so every failure above leaves the store
		// marked modified.
		modified = false;
	}

	/** Registers a listener that is asked to put its state into the store before a save. */
	public void addSaveListener(StoreSaveListener listener)
	{
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	/** Unregisters a save listener. */
	public void removeSaveListener(StoreSaveListener listener)
	{
		listeners.remove(listener);
	}

	/** Asks every registered listener to put its state into the store (before a save). */
	public void notifySaveListeners()
	{
		// Listeners run outside the store lock, in registration order. A failing listener is
		// logged and the rest still run.
		for (StoreSaveListener listener : listeners) {
			try {
				listener.beforeSave(this);
			} catch (RuntimeException e) {
				Log.error("PSTORE:: Store listener " + listener.getClass().getName() + " failed -- " + e);
				if (velneto.velneTo.isDebug()) e.printStackTrace();
			}
		}
	}

	/** Something changed: marks the store modified and wakes the background writer. */
	public void markChanged()
	{
		// The two locks are taken one after the other, never nested, so this cannot deadlock with
		// the writer, which holds them at different times.
		synchronized (this) {
			modified = true;
		}
		synchronized (writerLock) {
			// The flag keeps a wake-up that arrives while the writer is sleeping or saving. The
			// next loop then runs at once instead of waiting.
			wakeWriter = true;
			writerLock.notifyAll();
		}
	}

	/** Starts the background writer, if it is not running. */
	public void startWriter()
	{
		synchronized (writerLock) {
			if (writer != null) return;
			// A store that is already modified is written one delay after the start.
			wakeWriter = isModified();
			writer = new Thread(new Runnable() {
				public void run()
				{
					writeLoop(Thread.currentThread());
				}
			}, "Store Writer");
			// As a daemon, the writer does not keep the JVM alive. A change still waiting for its
			// delay is written only if save() is called before exit.
			writer.setDaemon(true);
			writer.start();
		}
	}

	/** Stops the background writer and waits (a few seconds at most) for a write in progress. */
	public void stopWriter()
	{
		Thread stopping;
		synchronized (writerLock) {
			stopping = writer;
			// Clearing writer before the interrupt lets writeLoop tell a stop from a stray
			// interrupt. It also lets startWriter() start a new thread at once.
			writer = null;
			writerLock.notifyAll();
		}
		if (stopping == null) return;
		stopping.interrupt();
		try {
			stopping.join(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void writeLoop(Thread self)
	{
		while (true) {
			synchronized (writerLock) {
				// A writer that has been replaced or stopped leaves this wait and returns.
				while (writer == self && !wakeWriter) {
					try {
						writerLock.wait();
					} catch (InterruptedException e) {
						// stopWriter() clears writer before interrupting
					}
				}
				if (writer != self) return;
				wakeWriter = false;
			}
			try {
				// Changes during the sleep join this write. Example: changes at 0 s and 1 s are
				// both written at about 3 s. The second change sets the flag again, so another
				// pass follows, and it saves only if something is still modified. An interrupt
				// here stops the writer without writing.
				Thread.sleep(WRITE_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
			// Listeners are asked before modified is checked, because putting their state in may
			// be what marks the store modified.
			notifySaveListeners();
			try {
				boolean wrote = false;
				// Holding the store lock makes the check and the save one step, so no StoreElement
				// change can slip in between them.
				synchronized (this) {
					if (modified) {
						save();
						wrote = true;
					}
				}
				if (wrote) Log.debug("PSTORE:: Background writer saved " + file);
			} catch (IOException e) {
				// A failed write keeps modified true but is not retried until the next wake-up.
				Log.error("PSTORE:: Background write of " + file + " failed -- " + e.getMessage());
			}
		}
	}

	/**
	 * Drops the indentation text between elements (the root and section elements hold no text
	 * of their own), so a file that is read and written again keeps its layout.
	 */
	private static void stripLayout(Element parent)
	{
		Node n = parent.getFirstChild();
		while (n != null) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
				parent.removeChild(n);
			else if (StoreElement.isTag(n, StoreElement.ELEMENT_TAG))
				stripLayout((Element)n);
			n = next;
		}
	}
}
