/*
 * Thread that runs posted tasks one at a time. Posting inserts into a time-sorted list and
 * notifies; run waits until the head is due, removes it and runs it outside the lock. start must
 * be called before anything runs.
 */
package com.galvavio.game.util;

import java.util.LinkedList;

/**
 * 任务队列：一个后台线程按投递顺序逐个执行任务，延时任务到时间后才执行。
 */
public class JobQueue extends Thread {

	/** 待执行的任务，按执行时间排序 */
	private final LinkedList<Job> jobs = new LinkedList<Job>();

	public JobQueue() {
		setDaemon(true);
	}

	/** 立即执行（排在已到时间的任务之后） */
	public void postRun(Task task) {
		postDlyRun(task, 0);
	}

	/** delay 毫秒后执行 */
	public void postDlyRun(Task task, int delay) {
		Job job = new Job(task, System.currentTimeMillis() + delay);
		synchronized (jobs) {
			int index = jobs.size();
			// Scanning back past later times keeps equal times in post order: with times 100, 200,
			// 200, a new 200 goes last and a new 150 goes to index 1.
			while (index > 0 && jobs.get(index - 1).time > job.time) {
				index--;
			}
			jobs.add(index, job);
			jobs.notify();
		}
	}

	@Override
	public void run() {
		while (true) {
			Job job;
			synchronized (jobs) {
				try {
					while (jobs.isEmpty() || jobs.getFirst().time > System.currentTimeMillis()) {
						if (jobs.isEmpty()) {
							jobs.wait();
						} else {
							// The wait is at least 1 ms, since wait(0) would wait with no timeout.
							jobs.wait(Math.max(1, jobs.getFirst().time - System.currentTimeMillis()));
						}
					}
				} catch (InterruptedException e) {
					// Interrupting the thread ends the queue and leaves the waiting jobs unrun.
					return;
				}
				job = jobs.removeFirst();
			}
			// 一个任务出错不影响后面的任务
			try {
				job.task.run();
			} catch (Exception e) {
				LogWawa.e("JobQueue task failed: " + e);
			}
		}
	}

	private static class Job {
		Task task;
		long time;

		Job(Task task, long time) {
			this.task = task;
			this.time = time;
		}
	}

	/** 队列中的任务 */
	public static abstract class Task {
		public abstract void run();
	}

}
