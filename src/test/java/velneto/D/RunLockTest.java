/*
 * Takes the run lock in this JVM and tries it from a child JVM running this class's main, whose
 * exit code tells whether the lock was granted. The lock is refused while held and granted after
 * release, and release also removes the file. A second test queues five tasks on a one-thread
 * pool, the third of them throwing, and checks that the other four finish in queue order.
 */
package velneto.D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The run lock _velneto_.run, taken by a second process while this one holds it. */
public class RunLockTest
{
	/** Run in a second JVM: tries the lock and exits 0 when it got it, 1 when refused. */
	public static void main(String[] args)
	{
		System.exit(new RunLock(new File(args[0])).acquire() ? 0 : 1);
	}

	private static int tryInAnotherProcess(File lock) throws Exception
	{
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// The child gets this JVM's class path so it can load this class, and it shares this
		// console for its output.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), RunLockTest.class.getName(), lock.getPath())
				.inheritIO().start();
		// The child's exit code: 1 when refused, 0 when granted.
		return p.waitFor();
	}

	@Test
	public void secondInstanceIsRefusedUntilRelease() throws Exception
	{
		File lock = new File(Files.createTempDirectory("lock").toFile(), "_velneto_.run");
		RunLock first = new RunLock(lock);
		assertTrue(first.acquire());
		assertTrue(lock.exists());
		assertEquals(1, tryInAnotherProcess(lock));
		first.release();
		assertFalse(lock.exists());
		assertEquals(0, tryInAnotherProcess(lock));
	}

	@Test
	public void singleThreadPoolRunsInOrderAndSurvivesAFailingTask() throws Exception
	{
		// One thread, so tasks run one at a time in the order queued.
		ThreadPool pool = new ThreadPool("test", 1, true);
		final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
		for (int i = 0; i < 5; i++) {
			final int n = i;
			pool.queue(new Runnable() {
				public void run()
				{
					if (n == 2) throw new IllegalStateException("task fails");
					done.add(n);
				}
			}, "task " + i);
		}
		long end = System.currentTimeMillis() + 10000;
		while (done.size() < 4 && System.currentTimeMillis() < end) Thread.sleep(20);
		// Task 2's exception must not stop the pool: tasks 3 and 4 still run, after 1.
		assertEquals(java.util.Arrays.asList(0, 1, 3, 4), done);
	}
}
