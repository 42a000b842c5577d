/*
 * Static helpers that build and run SQL statements on an SQL connection: one creates a table from
 * a map of column names to types, the other inserts a list of maps as rows. Column and table names
 * are put in square brackets, while insert values are bound as ? parameters. The three type-name
 * strings hold nothing until _process_globals has run.
 */
package com.qc.mmi;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import b4a.example.dateutils;

public class dbutils 
{
private static dbutils mostCurrent = new dbutils();
public static Object getObject() {
    // A code module only has static members, so asking for its class object always fails.
    throw new RuntimeException("Code module does not support this method.");
}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Column type names for the column map passed to _createtable; each stays empty until
 * _process_globals runs.
 */
public static String _db_real = "";
public static String _db_integer = "";
public static String _db_text = "";
public dateutils _dateutils = null;
public httputils2service _httputils2service = null;
public com.qc.mmi.main _main = null;
public com.qc.mmi.boot _boot = null;
public com.qc.mmi.starter _starter = null;
public com.qc.mmi.q_view _q_view = null;
public com.qc.mmi.cal_ao _cal_ao = null;
public com.qc.mmi.cal_ai _cal_ai = null;
public com.qc.mmi.serverservice _serverservice = null;
public com.qc.mmi.datalog _datalog = null;
public com.qc.mmi.sensor_deadband _sensor_deadband = null;
public com.qc.mmi.config _config = null;
public com.qc.mmi.config_qc _config_qc = null;
public com.qc.mmi.check_qos _check_qos = null;
public com.qc.mmi.config_qrp _config_qrp = null;
public com.qc.mmi.crosscheck _crosscheck = null;
public com.qc.mmi.display_config _display_config = null;
public com.qc.mmi.endurancetest _endurancetest = null;
public com.qc.mmi.failsafe_relay _failsafe_relay = null;
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.submodule _submodule = null;
public com.qc.mmi.usb_port _usb_port = null;
/**
 * Builds the column list in the map's order and runs one CREATE TABLE IF NOT EXISTS, so an
 * existing table is left unchanged. For example, columns {id: INTEGER, name: TEXT} with primary
 * key "id" give: CREATE TABLE IF NOT EXISTS [t] ([id] INTEGER PRIMARY KEY, [name] TEXT).
 */
public static String  _createtable(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _con,String _tablename,anywheresoftware.b4a.objects.collections.Map _columns,String _primarykey) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _query1 = null;
String _col = "";
String _type = "";
String _sql = "";
int _i = 0;
_query1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_query1.Initialize();
_query1.Append("(");
{
final int step10 = 1;
final int limit10 = (int) (_columns.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
_col = BA.ObjectToString(_columns.GetKeyAt(_i));
_type = BA.ObjectToString(_columns.GetValueAt(_i));
if (_i>0) { 
_query1.Append(", ");};
_query1.Append("[").Append(_col).Append("] ").Append(_type);
// The primary key is matched by exact, case-sensitive name; if no column matches, no key is
// declared.
if (_col.equals(_primarykey)) { 
_query1.Append(" PRIMARY KEY");};
 }
};
_query1.Append(")");
_sql = "CREATE TABLE IF NOT EXISTS ["+_tablename+"] "+_query1.ToString();
anywheresoftware.b4a.keywords.Common.LogImpl("041811983","CreateTable: "+_sql,0);
_con.ExecNonQuery(_sql);
return "";
}
/**
 * Inserts one row per map, using each map's keys as column names, so maps in the same list may
 * have different columns.
 */
public static String  _insertmaps(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.sql.SQL _con,String _tablename,anywheresoftware.b4a.objects.collections.List _maps) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _query1 = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _qmarks = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _cols = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.List _parameters = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
int _j = 0;
String _col = "";
Object _val = null;
_query1 = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_qmarks = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_cols = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
// Only the first two entries are compared, and the method returns without inserting anything when
// they are equal.
if (_maps.getSize()>1) { 
if ((_maps.Get((int) (0))).equals(_maps.Get((int) (1)))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("041877509","Same Map found twice in list. Each item in the list should include a different map object.",0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Same Map found twice in list. Each item in the list should include a different map object."),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
};
// All rows go into one transaction. It is marked successful only after every insert has run, and
// it is always ended, so a failed insert rolls the rows back and its exception reaches the caller.
_con.BeginTransaction();
try {
{
final int step10 = 1;
final int limit10 = (int) (_maps.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit10 ;_i = _i + step10 ) {
// The builders and parameter list are reset for every map, so each row gets its own statement.
_query1.Initialize();
_qmarks.Initialize();
_cols.Initialize();
_parameters = new anywheresoftware.b4a.objects.collections.List();
_parameters.Initialize();
_query1.Append("INSERT INTO ["+_tablename+"] (");
_m = new anywheresoftware.b4a.objects.collections.Map();
// Wraps the raw map stored in the list so its keys and values can be read by index.
_m = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map) _maps.Get(_i));
{
final int step16 = 1;
final int limit16 = (int) (_m.getSize()-1);
_j = (int) (0) ;
for (;_j <= limit16 ;_j = _j + step16 ) {
_col = BA.ObjectToString(_m.GetKeyAt(_j));
_val = _m.GetValueAt(_j);
if (_j>0) { 
_cols.Append(", ");
_qmarks.Append(", ");
 };
_cols.Append("[").Append(_col).Append("]");
_qmarks.Append("?");
_parameters.Add(_val);
 }
};
// For the map {a: 1, b: "x"} this gives INSERT INTO [t] ([a], [b]) VALUES (?, ?) with parameters
// [1, "x"].
_query1.Append(_cols.ToString()).Append(") VALUES (").Append(_qmarks.ToString()).Append(")");
_con.ExecNonQuery2(_query1.ToString(),_parameters);
 }
};
_con.TransactionSuccessful();
} finally {
_con.EndTransaction();
}
return "";
}
public static String  _process_globals() throws Exception{
// Runs once for the module and fills the type-name strings that callers use as column types.
_db_real = "REAL";
_db_integer = "INTEGER";
_db_text = "TEXT";
return "";
}
}
