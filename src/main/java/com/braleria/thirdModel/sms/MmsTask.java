/*
 * A timer task that sends queued multimedia messages. The timer calls TimeTask once per tick, but
 * real work happens only every getInterval() ticks, and then only when the MMS feature is enabled
 * and a request is pending. The Fetion number cache is loaded once here and shared by every
 * MmsModel it creates.
 */
package com.braleria.thirdModel.sms;

import com.braleria.DB.thirdDB.ThirdDB;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.panel.ITimeTask;
import com.braleria.thirdModel.TimerTaskManager;

public class MmsTask implements ITimeTask {
    private int m_Interval=5;
    private FetionModel m_fetionModel;
    private int m_timeCount = 0;
    public MmsTask() {
      m_fetionModel = new FetionModel();
      // Registering in the constructor means merely creating an instance starts it being
      // scheduled.
      TimerTaskManager.getMyObject().addTask(this);
    }

    public void TimeTask() {
        m_timeCount++;
        // With an interval of 5, ticks 1 to 4 return early; on tick 5 the counter resets to 0 and
        // the send check runs.
        if (getInterval() > m_timeCount) {
          return;
        }
        m_timeCount = 0;

      if (PLAFFile.isMMS()){
        if (ThirdDB.isHaveSmsRequest()){
          MmsModel mmsModel = new MmsModel(m_fetionModel);
          mmsModel.exeAction();
          mmsModel=null;
        }
      }
    }

    public String getName() {
        return "MmsTask";
    }

    public int getInterval() {

        return m_Interval;

    }

    public void setInterval(int value) {
        m_Interval = value;
    }
}
