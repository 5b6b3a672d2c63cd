/*
 * Copies the settings file into a temporary one that names this machine as time and workflow
 * server, and points PropertyFile at it. It then ticks TimerTaskManager.myrun until the first
 * cache clear, starts its tasks and cancels the real java.util.Timer, so only the test's tick
 * calls move time on. The static `ticks` counts from that reset. Tests pick their starting tick
 * with tickUntil by its remainders: MmsTask runs every 3rd tick, the SMS send every 5th, and cache
 * clears and reminder skips fall on every 10th. All tests share the one manager, counter and
 * registrations, so each works from the current tick, never from zero. restore points PropertyFile
 * back at the original file.
 */
package com.braleria.thirdModel;

import com.braleria.TestDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.define.AMyWork;
import com.braleria.model.iDataSource.IAutoRepLoad;
import com.braleria.model.panel.IClearMap;
import com.braleria.model.panel.ITimeTask;
import com.braleria.model.wfRun.MyWorkFlowModel;
import com.braleria.thirdModel.sms.SmsItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Timer;
import java.util.function.IntPredicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * J14 timer, J15 SMS queue, J16 workflow reminders: the ticks of TimerTaskManager, driven here by calling myrun().
 * This machine is made the time and workflow server in the settings file, as a user configures it.
 */
public class TimerJobsTest {
	/**
	 * The same singleton the manager's code uses. Listeners added with addMap or addAutoRepMap
	 * stay registered for the rest of the run.
	 */
	private static final TimerTaskManager TIMER = TimerTaskManager.getMyObject();
	/** Ticks since the timer's count was last reset (tick 10) and Timer_start ran. */
	private static int ticks;
	/**
	 * Counts calls of the IClearMap registered in start.
	 */
	private static int clears;
	private static String propertyFile;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		// If PropertyFile is unset, FileInputStream(String) throws a NullPointerException and no
		// test runs. The temporary copy is deleted when the JVM exits.
		propertyFile = System.getProperty("PropertyFile");
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(propertyFile)) {
			settings.load(in);
		}
		String me = AMyWork.getMyWork().getName();
		settings.setProperty("TIMESERVER", me);
		settings.setProperty("WORKFLOWSERVER", me);
		settings.setProperty("URLWWW", "http://localhost/");
		File file = File.createTempFile("Manager", ".properties");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			settings.store(out, null);
		}
		System.setProperty("PropertyFile", file.getPath());
		PLAFFile.initProperties();

		TimerTaskManager.addMap(new IClearMap() {
			public void clearMap() {
				clears++;
			}
		});
		// Ticks before the first clear are not counted. The loop stops right after it, so `ticks`
		// 0 lines up with the manager's reset.
		int before = clears;
		while (clears == before) { // up to tick 10, where the timer resets its count
			TIMER.myrun();
		}
		// INTERVAL is changed before Timer_start, which starts the tasks. MmsTask then runs on
		// every 3rd tick.
		TestDB.exec("update au_task set INTERVAL=3 where TASKNAME='MmsTask'");
		TIMER.Timer_start();
		Field timer = TimerTaskManager.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(TIMER)).cancel(); // the test ticks by itself
	}

	@AfterClass
	public static void restore() {
		System.setProperty("PropertyFile", propertyFile);
		PLAFFile.initProperties();
	}

	private static void tick() {
		TIMER.myrun();
		ticks++;
	}

	/**
	 * Ticks until the predicate holds for the current count. If it already holds, no tick is made.
	 */
	private static void tickUntil(IntPredicate at) {
		while (!at.test(ticks)) {
			tick();
		}
	}

	/**
	 * User -1 with the given text. The mobile string may list several numbers separated by commas.
	 */
	private static SmsItem sms(String mobiles, String text) {
		SmsItem item = new SmsItem();
		item.setUserID(-1);
		item.setModile(mobiles);
		item.setSms(text);
		return item;
	}

	/**
	 * Requests for the number not yet marked as errors. The count comes back as whatever Number
	 * type the database gives.
	 */
	private static Object pending(String mobile) throws Exception {
		return TestDB.value("select count(*) from at_sms_request where mobile=? and isError='N'", mobile);
	}

	@Test
	public void j14TickRunsTasksReloadsReportsAndClearsCaches() throws Exception {
		// MmsTask (au_task INTERVAL 3) runs on ticks 3, 6, ...; the SMS send of every 5th tick is kept out of the way
		tickUntil(t -> t % 3 == 0 && t % 5 < 2);
		final int[] reloads = {0};
		TimerTaskManager.addAutoRepMap(new IAutoRepLoad() {
			public void setCountTime() {
				reloads[0]++;
			}
		});
		// The start tick t has t%3 == 0 and t%5 of 0 or 1, so ticks t+1 to t+3 include no send
		// tick. For example, t=6 gives 7, 8 and 9, and the request only leaves at 9, the MmsTask
		// tick. The auto-reload report is called on each of the three ticks.
		sms("13900000014", "J14 定时任务").save();
		tick();
		tick();
		assertEquals(1L, ((Number) pending("13900000014")).longValue());
		tick();
		assertEquals(0L, ((Number) pending("13900000014")).longValue());
		assertEquals("J14 定时任务", TestDB.value("select context from at_smsMessage where mobile='13900000014'"));
		assertEquals(3, reloads[0]);

		// The address lookup keeps its first answer. After the city is changed, the old place is
		// still returned until the next clear on a 10th tick.
		TestDB.exec("insert into AS_IPADDRESS(ip1,ip2,COUNTRY,CITY) values(1400,1499,'CN','Ningbo')");
		assertEquals("CN_Ningbo", DataUtil.getIPAddress(1414L));
		TestDB.exec("update AS_IPADDRESS set CITY='Wenzhou' where ip1=1400");
		assertEquals("CN_Ningbo", DataUtil.getIPAddress(1414L));
		int before = clears;
		// The do-while ticks at least once and stops at the next multiple of 10, so exactly one
		// clear happens.
		do {
			tick();
		} while (ticks % 10 != 0);
		assertEquals(before + 1, clears);
		assertEquals("CN_Wenzhou", DataUtil.getIPAddress(1414L));
	}

	@Test
	public void j15SendTickMovesRequestsToOutboxAndMarksBadMobiles() throws Exception {
		// For example, t=4 fits, since tick 5 sends and 5 is no multiple of 3. t=14 is skipped,
		// because 15 is also an MmsTask tick.
		tickUntil(t -> t % 5 == 4 && (t + 1) % 3 != 0); // the next tick is a send tick, not MmsTask's
		try {
			// The second number in the list is refused, yet the exception leaves one stored
			// request with this text. The checks after the send tick show it is for 13900000015.
			sms("13900000015,1390000", "J15 到货通知").save();
			fail("a malformed mobile is refused");
		} catch (Exception e) {
			assertEquals("手机号不能出现非数字字符!", e.getMessage());
		}
		assertEquals(1L, ((Number) TestDB.value("select count(*) from at_sms_request where context='J15 到货通知'")).longValue());
		sms("+8613900015", "J15 国际号码").save(); // passes SmsItem's check, not the gateway's

		// The send tick moves the valid request to at_smsMessage and to MSG_Outbox with MsgType 0.
		// The +86 number is marked isError 'Y' and gets no outbox row.
		tick();
		assertEquals(0L, ((Number) pending("13900000015")).longValue());
		assertEquals("J15 到货通知", TestDB.value("select context from at_smsMessage where mobile='13900000015'"));
		assertEquals("J15 到货通知", TestDB.value("select MsgTitle from MSG_Outbox where Receiver='13900000015' and MsgType=0"));
		assertEquals("Y", TestDB.value("select isError from at_sms_request where mobile='+8613900015'"));
		assertNull(TestDB.value("select Receiver from MSG_Outbox where Receiver='+8613900015'"));
	}

	@Test
	public void smsMobileRulesAndUnlistedTasks() throws Exception {
		try {
			// A 12-digit number throws before any request is stored.
			sms("139000000161", "J15 长号").save();
			fail("12 digits are refused");
		} catch (Exception e) {
			assertEquals("手机号长度不是11位!", e.getMessage());
		}
		assertNull(TestDB.value("select sms_id from at_sms_request where context='J15 长号'"));

		// a task au_task does not list is not run; a report taken off the list is no longer reloaded
		final int[] runs = {0};
		TIMER.addTask(new ITimeTask() {
			public void TimeTask() {
				runs[0]++;
			}

			public String getName() {
				return "NotInAuTask";
			}

			public void setInterval(int value) {
			}
		});
		final int[] reloads = {0};
		IAutoRepLoad report = new IAutoRepLoad() {
			public void setCountTime() {
				reloads[0]++;
			}
		};
		TimerTaskManager.addAutoRepMap(report);
		TimerTaskManager.removeAutoRepMap(report);
		tick();
		assertEquals(0, runs[0]);
		assertEquals(0, reloads[0]);
	}

	/**
	 * The activity run and the work item share one id. The work item is time-limited for
	 * SUPERUSER, with its planned end and the count of reminders already sent.
	 */
	private static void workItem(int id, long planEnd, int reminCount) throws Exception {
		TestDB.exec("insert into aw_activity(activityRunID,processrunid,activityid,CURRENTSTATEID,name) values(?,7101,7103,2,'审批')", id);
		TestDB.exec("insert into aw_workitem(IDWORKITEM,activity_run_id,USERNAME,CURRENTSTATEID,ISLIMITTIME,PLANENDTIME,REMINCOUNT)"
				+ " values(?,?,'SUPERUSER',2,'Y',?,?)", id, id, new Timestamp(planEnd), reminCount);
	}

	private static int reminders(int id) throws Exception {
		return ((Number) TestDB.value("select REMINCOUNT from aw_workitem where IDWORKITEM=?", id)).intValue();
	}

	/** A running process with an activity whose work items are reminded from 1 hour before their planned end, at most 2 times, 1 hour apart. */
	private static void setUpWorkflow() throws Exception {
		// Both workflow tests call this method, and the rows persist, so they are inserted only if
		// process run 7101 is missing.
		if (TestDB.value("select IDPROCESSRUN from aw_process where IDPROCESSRUN=7101") == null) {
			TestDB.exec("insert into aw_process(IDPROCESSRUN,IDPROCESS,CURRENTSTATEID) values(7101,7100,2)");
			TestDB.exec("insert into aw_def_activity(activityid,REMINUNITID,REMINTIME,REMINCOUNT,REMINGRAP) values(7103,2,1,2,1)");
		}
	}

	private static void workflowTick() {
		// For example, at 9 this ticks to 10, because 10 is a multiple of 10, then makes the
		// reminder tick at 11.
		tickUntil(t -> (t + 1) % 10 != 0); // tick 10 skips the reminders between 01:00 and 05:00
		tick();
	}

	@Test
	public void j16DueWorkItemIsRemindedAndUserSeesStartableProcesses() throws Exception {
		setUpWorkflow();
		// A planned end 30 minutes ahead is inside the one-hour reminder window. One tick raises
		// the count from 0 to 1 and sets REMINDATE.
		workItem(7110, System.currentTimeMillis() + 30 * 60000L, 0);
		workflowTick();
		assertEquals(1, reminders(7110));
		assertNotNull(TestDB.value("select REMINDATE from aw_workitem where IDWORKITEM=7110"));

		TestDB.exec("insert into aw_def_processtype(idProcessType,name) values(7120,'采购')");
		TestDB.exec("insert into aw_def_process(idProcess,idProcessType,name,ISPUBLISH) values(7121,7120,'请购','Y')");
		TestDB.exec("insert into aw_def_process(idProcess,idProcessType,name,ISPUBLISH) values(7122,7120,'草稿','N')");
		TestDB.exec("insert into aw_def_process(idProcess,idProcessType,name,ISPUBLISH) values(7123,7120,'付款','Y')");
		TestDB.exec("insert into aw_def_userRight(idworkflow,iduser,isstart) values(7121,7130,'Y')");
		TestDB.exec("insert into aw_def_userRight(idworkflow,iduser,isstart) values(7122,7130,'Y')");
		TestDB.exec("insert into aw_def_userRight(idworkflow,iduser,isstart) values(7123,7130,'N')");
		// User 7130 has start rights on 7121 and 7122, but 7122 is not published, and the user may
		// not start 7123. That leaves 7121. Item fields 2 and 1 are the process and type names.
		MyWorkFlowModel startable = new MyWorkFlowModel(7130);
		assertEquals(1, startable.getSize());
		assertEquals("请购", startable.getItem(0)[2]);
		assertEquals("采购", startable.getItem(0)[1]);
	}

	@Test
	public void reminderRulesKeepCountsThatAreNotDue() throws Exception {
		setUpWorkflow();
		long now = System.currentTimeMillis();
		workItem(7111, now + 3 * 3600000L, 0); // not yet in the reminder hour
		workItem(7112, now - 60000L, 2); // reminded as often as set
		workItem(7113, now - 60000L, 0);
		// 7111 is three hours out, beyond the one-hour REMINTIME. 7112 has already reached the
		// activity's REMINCOUNT of 2.
		workflowTick();
		workflowTick();
		assertEquals(0, reminders(7111));
		assertEquals(2, reminders(7112));
		assertEquals(1, reminders(7113)); // the second tick falls inside the one-hour gap
	}
}
