package com.braleria.thirdModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.panel.ITimeTask;
import com.braleria.model.wfRun.WFTimeFunction;
import com.braleria.thirdModel.sms.MmsTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * One shared instance through getMyObject, and the task list is static.
 */
public class TimerTaskManager {

  private static TimerTaskManager myObject = null;

  private static Vector dataMap = new Vector(10);
  private final Timer timer = new Timer();
  private int m_count = 0;
  private TaskDefModel m_taskDefModel = null;
  private TimerTaskManager() {

  }

  /**
   * The model must exist before MmsTask is built. Its constructor calls addTask, which filters
   * against the model. The first run is after 120 s, then every 60 s.
   */
  public void Timer_start() {
    m_taskDefModel = new TaskDefModel(); ;
    MmsTask MmsTask = new MmsTask();

    timer.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        myrun();

      }
    },
        120000, // 指定线程在该时间后开始执行任务

        60000 * 1); // 每次执行任务的间隔时间

  }

  /**
   * Once the model is loaded, only tasks listed in au_task are kept, with their interval set.
   * Before Timer_start, every task is added unfiltered.
   */
  public void addTask(ITimeTask value) {
    if (null != m_taskDefModel) {
      boolean isTrue = m_taskDefModel.setInterval(value);
      if (isTrue) {
        dataMap.add(value);
      }
    }
    else {
      dataMap.add(value);
    }
  }

  public static TimerTaskManager getMyObject() {
    if (null == myObject) {
      myObject = new TimerTaskManager();
    }
    return myObject;

  }

  final void myrun() {

        m_count++;
        System.gc();
        runTask();
        // Every 10th tick (about ten minutes at the one-minute period) also clears the map and may
        // log memory.
        if (m_count == 10) {
          DataUtil.clearMap();

          if (PLAFFile.isDebug() >1) Misc.saveMemoryLog(
        "runtime:", true);
          m_count = 0;
        }

        if (PLAFFile.isHaveWF()) {
          WFTimeFunction.runTimeWF();
        }
      
  }

  public void removeTask(Object obj) {
    dataMap.remove(obj);
  }

  private void runTask() {
    DataUtil.clearMap();
    int size = dataMap.size();
    for (int i = 0; i < size; i++) {
      ITimeTask value = (ITimeTask) dataMap.get(i);
      value.TimeTask();
    }
  }

}
