package us.quadenia.cmapsearch.util;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

abstract public class ServerStats
/*------------------------------*/
{
  /** Time interval between report savings. Default is 5 min. */
  public static final int REPORT_INTERVAL = 5 * 60 * 1000; //every 5 min.
  
  protected ServerStats()
  /*------------------------*/
  {
      // initialize the threads
      ReportThread reportThread = new ReportThread();
      reportThread.start();
      
      ResetDailyThread dailyThread = new ResetDailyThread();
      dailyThread.start();
      
      // get system's current runtime information
      _runtime = Runtime.getRuntime();
      _valuesHT = new Hashtable();
  }

  //============================================================

  /** Subclasses must implement this method to reset the counters
      at every day's start time. */
  abstract public void resetDailyCounters();
  
  //============================================================

  /** Subclasses must implement this method to do some custom
      reporting, on screen, or storing results into special files. */
  abstract public void doReport();
  
  //============================================================

  /**
   * Sets and saves two integer values to a file. The filename can be specified, though.
   */
  public void saveMRTGValues(String filename, long val1, long val2)
  /*--------------------------------------------------------------*/
  {
      saveMRTGValues(filename, val1, val2, 0, 0);
  }
  
  //------------------------------------------------------------

  /**
   * Sets and saves four integer values to a file. The filename can be specified, though.
   */
  public void saveMRTGValues(String filename, long val1, long val2, long val3, long val4)
  /*-------------------------------------------------------------------------------------*/
  {
        try
        {
            FileWriter fw = new FileWriter(filename, false);
            PrintWriter pw = new PrintWriter(fw, true);

            // Write out the values in the order they will be interpreted
            pw.println(val1);
            pw.println(val2);
            pw.println(val3);
            pw.println(val4);

            // Close down the destination file.
            pw.close();
            fw.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
  }
  
  //------------------------------------------------------------

  /**
   * Sets and saves two values to a file, which were previously
   * setted with setValue(). The filename can be specified, though.
   */
  public void saveMRTGValues(String filename, String key1, String key2)
  /*------------------------------------------------------------------*/
  {
      long val1 = getValue(key1);
      long val2 = getValue(key2);
      
      saveMRTGValues(filename, val1, val2);
  }

  //------------------------------------------------------------

  /**
   * Sets and saves four values to a file, which were previously
   * setted with setValue(). The filename can be specified, though.
   */
  public void saveMRTGValues(String filename, String key1, String key2, String key3, String key4)
  /*---------------------------------------------------------------------------------------------*/
  {
      long val1 = getValue(key1);
      long val2 = getValue(key2);
      long val3 = getValue(key3);
      long val4 = getValue(key4);
      
      saveMRTGValues(filename, val1, val2, val3, val4);
  }
  
  //============================================================

  /** Adds 'value' to a unique value named 'key'. */
  public synchronized void addToValue(String key, long value)
  /*------------------------------------------*/
  {
      Long aux = (Long)_valuesHT.get(key);
      if (aux == null)
          aux = new Long(value);
      else
          aux = new Long(aux.longValue() + value);
      
      _valuesHT.put(key, aux);
  }

  //============================================================
  
  /** Sets 'value' to be the value regardless of its current value. */
  public void setValue(String key, long value)
  /*---------------------------------------*/
  {
      Long aux = new Long(value);
      _valuesHT.put(key, aux);
  }
  
  //============================================================
  
  /** Increments a unique counter named 'key' by one. It is equivalent
      to addToValue(1) for a given key. */
  public void incValue(String key)
  /*----------------------------*/
  {
      addToValue(key, 1);
  }
  
  //============================================================
  
  /** Deletes a counter with the given 'key' name. */
  public void deleteValue(String key)
  /*-------------------------------*/
  {
      _valuesHT.remove(key);
  }

  //============================================================
  
  /** Resets the current value of a counter named 'key' to zero. */
  public void resetValue(String key)
  /*------------------------------*/
  {
      setValue(key, 0);
  }
  
  //============================================================
  
  /** Gets the current value of a counter named 'key'. It returns
      -1 if no counter is found for the passed 'key'. */
  public long getValue(String key)
  /*----------------------------*/
  {
      Long aux = (Long)_valuesHT.get(key);
      return (aux != null) ? aux.longValue() : -1;
  }

  //============================================================
  
  /** Gets the maximum amount of memory the JVM may allocate. */
  public long getMaxMemory()
  /*---------------------*/
  {
      return _runtime.maxMemory();
  }
  
  //============================================================
  
  /** Gets the amount of free memory in the JVM. */
  public long getFreeMemory()
  /*-----------------------*/
  {
      return _runtime.freeMemory();
  }
  
  //============================================================
  
  /** Gets the amount of used/allocated memory the JVM is using. */
  public long getUsedMemory()
  /*-----------------------*/
  {
      return _runtime.totalMemory() - _runtime.freeMemory();
  }

  //============================================================
  
  /** Reports statistics every REPORT_INTERVAL milliseconds */
  protected class ReportThread extends Thread
   {
	   ReportThread()
	   {
		   setName("ServerStats.ReportThread-["+ this.getName()+ "]");
	   }

	   public void run()
	   {
		   while (true)
		   {
			   try
			   {
			   	    sleep(REPORT_INTERVAL);
			   	    ServerStats.this.doReport();
			   }
			   catch(Throwable ex){}
		   }
	   }
   }

  //============================================================
  
  /** Resets the daily counter at 2am. */
  protected class ResetDailyThread extends Thread
  {
	  ResetDailyThread()
	  {
		  setName("ServerStats.ResetDailyThread-["+ this.getName() + "]");
	  }

	  public void run()
	  {
		  // start at this hour (i.e. new day at 2 a.m.)
		  Date now = new Date();
		  
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(now);
		  cal.add(Calendar.DATE, 1);	// set tomorrow's day
		  cal.set(Calendar.HOUR, 2);	// set the hour to 2am for new day
		  cal.set(Calendar.MINUTE, 0);
		  cal.set(Calendar.AM_PM, Calendar.AM);
		  
		  Date start = cal.getTime();
		  long wait = start.getTime() - now.getTime();
		  System.out.println("ServerStats :: ResetDailyThread >> will wait ["
									+ wait + "] ms. before resetting daily counters.");
		  try
		  {	  sleep(wait);	}
		  catch(Exception ex) {}

		  // now loop and run every 24 hrs.
		  while (true)
		  {
			  try
			  {
			   	    ServerStats.this.resetDailyCounters();	// reset the daily counters
			   	    sleep(86400000);						// sleeps for 24 hrs.
			  }
			  catch(Exception ex){}
		  }
	  }
  }
  

  
  // ============================================================
 
  private static synchronized void saveValuesToFiles()
  /*------------------------------------------------*/
  {
      
  }
  
  //============================================================

  protected Runtime _runtime = null;
  private Hashtable _valuesHT = null;

}
