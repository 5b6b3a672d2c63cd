/*
 * Runs periodic server work from one java.util.Timer. A singleton schedules myrun once a minute.
 * Each run calls every registered ITimeTask and refreshes auto-loading reports, every fifth run
 * may send MMS messages, and every tenth run clears caches. Timer_start creates the task
 * definitions and starts the timer. Cache clearers and auto reports register in static lists, and
 * tasks are filtered by TaskDefModel once it exists.
 */
package com.braleria.thirdModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.thirdDB.ThirdDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.iDataSource.IAutoRepLoad;
import com.braleria.model.panel.IClearMap;
import com.braleria.model.panel.ITimeTask;
import com.braleria.model.wfRun.WFTimeFunction;
import com.braleria.thirdModel.sms.MmsModel;
import com.braleria.thirdModel.sms.MmsTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TimerTaskManager {
    private static TimerTaskManager myObject = null;
    private static Vector autoRepMap; //自动运行的报表
    private static Vector dataMap; //缓存清除向量
    private static Vector taskMap = new Vector(10); //定时任务(ITimeTask)
    private final Timer timer = new Timer();

    static {
        dataMap = new Vector(10); //缓存管理
        autoRepMap = new Vector(10); //缓存管理
    }

    /**
     * Counts ticks from 1 to 10 and is reset on the tenth, so myCardrun runs on ticks 5 and 10,
     * about every five minutes.
     */
    private int m_count;
    private TaskDefModel m_taskDefModel = null;


    private TimerTaskManager() {
        m_count = 0;
    }


    /**
     * First run after 120000 ms (2 minutes), then every 60000 ms (1 minute), at a fixed rate.
     * The model must exist before MmsTask is built. Its constructor calls addTask, which filters
     * against the model.
     */
    public void Timer_start() {
        m_taskDefModel = new TaskDefModel(); ;
        MmsTask mmsTask = new MmsTask();
        //2分钟后开始，每分钟运行一次
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                myrun();
            }
        }, 120000, 60000);

    }


    /**
     * 需要自动运行的报表在这里增加
     * @param value IAutoRepLoad
     */
    public static void addAutoRepMap(IAutoRepLoad value) {
        autoRepMap.add(value);
    }


    /**
     * Before Timer_start every task is kept. Afterwards a task is kept only when
     * TaskDefModel.setInterval returns true for it.
     */
    public void addTask(ITimeTask value) {
        if (null != m_taskDefModel) {
            boolean isTrue = m_taskDefModel.setInterval(value);
            if (isTrue) {
                taskMap.add(value);
            }
        }
        else {
            taskMap.add(value);
        }
    }


    /**
     * 缓存清除器必须在此注入
     * @param value IClearMap
     */
    public static void addMap(IClearMap value) {
        dataMap.add(value);
    }


    /**
     * 定时更新报表
     */
    private static void autoRepLoad() {
        if (null == autoRepMap) {
            return;
        }
        IAutoRepLoad item;
        int i;
        int size = autoRepMap.size();
        for (i = 0; i < size; i++) {
            item = (IAutoRepLoad) autoRepMap.get(i);
            item.setCountTime();
        }

    }


    /**
     * 简单的缓存清除库部应用
     */
    private static void clearMap() {
        DataUtil.clearMap(); //清除DB的缓存
        IClearMap value;

        int i;
        int size = dataMap.size();
        for (i = 0; i < size; i++) {
            value = (IClearMap) dataMap.get(i);
            value.clearMap();

        }

    }


    /**
     * Created on the first call and then shared.
     */
    public static TimerTaskManager getMyObject() {
        if (null == myObject) {
            myObject = new TimerTaskManager();
        }
        return myObject;

    }


    /**
     * Returns early unless this server is the time server. MMS work also needs MMS enabled, a
     * non-blank web URL and a pending SMS request.
     */
    private void myCardrun() {

        //只允许一个服务器发送,默认：自己机器.
        if (!PLAFFile.isSameTimeServer()) {
            return;
        }

        //MMS消息

        if (PLAFFile.isMMS() && (PLAFFile.getUrlWWW().trim().length() > 0) &&
            ThirdDB.isHaveSmsRequest()) {

            MmsModel mmsModel = new MmsModel();
            mmsModel.exeAction();
            mmsModel = null;
        }
    }


    /**
     * Runs on the Timer's single background thread. With a fixed rate, a tick that runs long makes
     * the missed ticks follow in quick succession.
     */
    final void myrun() {
        m_count++;
        if (PLAFFile.isDebug() > 1) { //输出内存状况
            Misc.saveMemoryLog("runtime:", false);
        }
        else {
            System.gc(); //回收没用的
        }
        runTask();

        if (m_count % 5 == 0) {
            myCardrun();
        }
        autoRepLoad(); //定时更新报表


        // The tenth tick clears the caches and restarts the count. When runExit() is false this
        // tick returns before the workflow reminder.
        if (m_count == 10) {
            if (PLAFFile.isDebug() > 1) { //输出内存状况
                Misc.saveMemoryLog("runtime:", true);
            }
            clearMap(); //10分钟清除缓存
            DBUtil.getCursor(); //加大库的访问
            m_count = 0; //重置计数

            if (!PLAFFile.runExit()) {
                return;
            }
        }

        // The reminder runs only on the workflow server and only when the workflow flag setting
        // reads as true.
        if (PLAFFile.isSameWorkFlowServer() && DBUtil.getBoolean(PLAFFile.getHaveWF())) {
            WFTimeFunction.runTimeWF(); //工作流提醒
        }

    }


    public static void removeAutoRepMap(IAutoRepLoad value) {
        autoRepMap.remove(value);
    }

    public void removeTask(Object obj) {
        taskMap.remove(obj);
    }

    /**
     * The size is read once before the loop, and tasks run in the order they were added.
     */
    private void runTask() {
        int size = taskMap.size();
        for (int i = 0; i < size; i++) {
            ITimeTask value = (ITimeTask) taskMap.get(i);
            value.TimeTask();
        }
    }


}
