package us.quadenia.cmapsearch.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ConfigHandler
/*---------------------*/
{
  /** Loads properties from file. */
  public ConfigHandler(String configFilename)
  /*---------------------------------------*/
  {
      initProps(configFilename);
  }
  
  //============================================================

  /** Returns the property value. First tries looking for a System property
      using the passed name, if not found, tries using the ServerProperties
      object. */
  public String getString(String propertyName)
  /*----------------------------------------*/
  {
	  return System.getProperty(propertyName,
			  							_serverProps.getProperty(propertyName));
  }
  
  /** Returns the value of the property. If 'propertyName' value is not
	  defined, uses 'defautValue' to return a value. */
  public String getString(String propertyName, String defaultValue)
  /*-------------------------------------------------------------*/
  {
	  String sAux = getString(propertyName);
	  if (sAux == null) sAux = defaultValue;
	  
	  return sAux;
  }
  
  
  //------------------------------------------------------------

  /** If 'propertyName' value is not defined, uses 'defautValue' to 
	  return a value. */
  public int getInt(String propertyName, int defaultValue)
  /*-----------------------------------------------------*/
  {
	  try
	  {
		  return getInt(propertyName);
	  } catch(Exception ex) {}

	  return defaultValue;
  }

  /** Returns the value of the property. The property can be defined 
	  either in the defualt properties object (using getDefaultProperties())
	  or using the JVM definition (-Dproperty=value). */
  public int getInt(String propertyName)
  /*----------------------------------*/
  {
	  String strAux = getString(propertyName);
	  if (strAux == null)
		  throw new NullPointerException("value does not exist: " + propertyName);

	  return Integer.parseInt(strAux);
  }

  //-----------------------------------------------------------

  /** If 'propertyName' value is not defined, uses 'defautValue' to 
	  return a value. */
  public boolean getBoolean(String propertyName, boolean defaultValue)
  /*----------------------------------------------------------------*/
  {
	  try
	  {
		  return getBoolean(propertyName);
	  } catch(Exception ex) {}

	  return defaultValue;
  }

  /** Returns the value of the property. The property can be defined 
	  either in the defualt properties object (using getDefaultProperties())
	  or using the JVM definition (-Dproperty=value). */
  public boolean getBoolean(String propertyName)
  /*-----------------------------------------*/
  {
	  String strAux = getString(propertyName);
	  if (strAux == null)
		  throw new NullPointerException("value does not exist: " + propertyName);

	  return Boolean.valueOf(strAux).booleanValue();
  }

  //============================================================
  
  /** Tries to locate the configuration file using the passed name.
      First tries to find it using only the name, if not found, tries
      adding the string "../conf/" to the name. Returns null if
      the file can not be located. */
  public String locateConfigFile(String configFilename)
  /*-------------------------------------------------*/
  {
	  String filepath = null;
	  
	  File fileAux = new File(configFilename);
	  if (fileAux.isFile()) filepath = fileAux.getAbsolutePath();
	  if (filepath == null)
	  {
		  fileAux = new File("../conf/" + configFilename);
		  if (fileAux.isFile()) filepath = fileAux.getAbsolutePath();
	  }
	  
	  return filepath;
  }
  
  //============================================================

  /** Returns a Properties object containing default properties of the system. */
  public Properties getDefaultProperties()
  /*------------------------------------*/
  {
      System.out.println("ConfigHandler :: getDefaultProperties() has not been overriden. " +
	  							"** WARNING **");
	  return new Properties();
  }

  //============================================================

  /** Prints all the properties defined. */
  public void printConfig()
  /*---------------------*/
  {
	  System.out.println("**************************************************");
	  System.out.println("Config values:\n");

	  Enumeration enumAux = _serverProps.keys();
	  while (enumAux.hasMoreElements())
	  {
		  String key = (String)enumAux.nextElement();
		  System.out.println(key + " : " + _serverProps.getProperty(key));
	  }

	  System.out.println("**************************************************");
  }

  //============================================================

  /** Initialize the config Properties. Uses the passed file name
      to load values. */
  private void initProps(String configFilename)
  /*-----------------------------------------*/
  {
	  _configFile = locateConfigFile(configFilename);
	  if ( _configFile == null) {
		  System.out.println("ConfigHandler :: config file [" +
			  						configFilename + "] was NOT found.");
	  }
	  else {
		  System.out.println("ConfigHandler :: config file [" +
			  						_configFile + "] WAS found.");
	  }

	  // initialize _serverProps with default values
	  _serverProps = getDefaultProperties();
	  if (_serverProps == null) _serverProps = new Properties();

	  // loads values defined in properties file. Replaces default values
	  Properties fileProps = loadPropsFromFile(_configFile);
	  if (fileProps == null) fileProps = new Properties();	// file could not be read
	  Enumeration enumAux = fileProps.propertyNames();
	  while(enumAux.hasMoreElements()) {
		  String propName = (String)enumAux.nextElement();
		  String propValue = fileProps.getProperty(propName);
		  _serverProps.setProperty(propName, propValue);
	  }

	  // Scan all properties. If defined in system, over-write Properties
	  Vector vAux = new Vector();
	  enumAux = _serverProps.propertyNames();
	  while (enumAux.hasMoreElements()) {
		  vAux.add(enumAux.nextElement());
	  }

	  enumAux = vAux.elements();
	  while (enumAux.hasMoreElements()) {
		  String propName = (String)enumAux.nextElement();
		  String propValue = System.getProperty(propName);
		  if (propValue != null) {
			  _serverProps.setProperty(propName, propValue);
		  }
	  }
  }

  //============================================================

  /** Load properties from the external file 'file'. Returns a Properties
	  object with the contents of the file. */
  private Properties loadPropsFromFile(String file)
  /*---------------------------------------------*/
  {
	  Properties propAux = new Properties();

	  if (file == null) return propAux;

	  try (FileInputStream fis = new FileInputStream(file))
	  {
		  propAux.load(fis);
	  }
	  catch(Exception ex) {
		  System.out.println("ConfigHandler :: config file [" + file + "] could not be read: " + ex);
		  propAux = null;
	  }

	  return propAux;
  }

  //============================================================

  private Properties _serverProps;
  private String _configFile = null;
}
