/*
 * Holds the program's shared lookup tables in static arrays: gas names with a deadband per gas,
 * unit names, baud rate and parity labels, status texts and status image ids, device names and
 * input action names. It also builds display names for boxes, points, sensors, schedulers and
 * displays from fixed prefixes. _process_globals must run first, because it allocates every array,
 * fills the string arrays with empty strings and sets the prefixes and image ids. _init_parameters
 * then sets the gas and unit counts and the status tables, and _init_gastypeunit and
 * _init_baudrate fill the other tables. The _get_ lookups scan these arrays for an exact string
 * match and return its index, or a fixed fallback index when nothing matches.
 */
package com.qc.mmi;

import anywheresoftware.b4a.BA;

public class submodule {
    private static submodule mostCurrent = new submodule();

    /**
     * Always throws, so no object stands for this module; callers reach everything through its
     * static members.
     */
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
 public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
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
public com.qc.mmi.dbutils _dbutils = null;
public com.qc.mmi.display_config _display_config = null;
public com.qc.mmi.endurancetest _endurancetest = null;
public com.qc.mmi.failsafe_relay _failsafe_relay = null;
public com.qc.mmi.filetranser _filetranser = null;
public com.qc.mmi.help_tips _help_tips = null;
public com.qc.mmi.mailmod _mailmod = null;
public com.qc.mmi.select_email _select_email = null;
public com.qc.mmi.self_prog _self_prog = null;
public com.qc.mmi.usb_port _usb_port = null;
/**
 * Indexed by gas code, in step with _gasdeadband: the name at index i and the deadband at index i
 * belong to the same gas.
 */
public static String[] _gastype = null;
public static String[] _unittext = null;
public static double[] _gasdeadband = null;
/**
 * Highest gas index that _get_gastype scans, inclusive. It is 0 until _init_parameters sets it to
 * 127, so a lookup made before then checks only index 0.
 */
public static byte _gas_num = (byte)0;
/**
 * Highest unit index that _get_gasunit scans, inclusive; _init_parameters sets it to 12, the last
 * slot of _unittext.
 */
public static byte _gasunit_num = (byte)0;
/**
 * Both status arrays are indexed by status code, 0 to 255. _get_status_string reads the text for a
 * code, and _status_image holds one of the _img_ ids for the same code.
 */
public static String[] _status_string = null;
public static int[] _status_image = null;
public static String[] _device_id_name = null;
public static String[] _bi_action_name = null;
public static int _img_normal_id = 0;
public static int _img_alarm_id = 0;
public static int _img_fault_id = 0;
public static int _img_disable_id = 0;
public static String _str_onboardbi = "";
public static String _str_onboardro = "";
public static String _str_bi_box = "";
public static String _str_ai_box = "";
public static String _str_ao_box = "";
public static String _str_m_anct = "";
public static String _str_m_rly = "";
public static String _str_failsafe = "";
public static String _str_ro_box = "";
public static String _str_sensor = "";
public static String _str_buzzer = "";
public static String _str_strobe = "";
public static String _str_horn = "";
public static String _str_scheduler = "";
public static String _str_qrp = "";
public static String[] _str_baudrate = null;
public static String[] _str_parity = null;
public static String[] _str_enable = null;
/**
 * Unlike _get_bi_name, the box id is used as given and only the point id is shifted to count from
 * 1. For example, box 2, point 0 gives "AI-Box-2-1".
 */
public static String  _get_ai_name(final BA _ba,int _b_id,int _p_id) throws Exception{
return _str_ai_box+BA.NumberToString(_b_id)+"-"+BA.NumberToString((_p_id+1));
}
public static String  _get_ao_name(final BA _ba,int _b_id,int _p_id) throws Exception{
return _str_ao_box+BA.NumberToString(_b_id)+"-"+BA.NumberToString((_p_id+1));
}
/**
 * Returns the index of the matching entry in _str_baudrate. Example: "9600 bps" gives 3 once
 * _init_baudrate has run. A null argument throws NullPointerException at equals.
 */
public static int  _get_baudrate(final BA _ba,String _strbuad) throws Exception{
int _bi = 0;
int _b_buad = 0;
{
final int step4 = 1;
final int limit4 = (int) (9);
_bi = (int) (0) ;
// The step is the constant 1, so only the first half of the condition ever applies, and the loop
// checks indices 0 through 9 inclusive.
for (;(step4 > 0 && _bi <= limit4) || (step4 < 0 && _bi >= limit4) ;_bi = ((int)(0 + _bi + step4))  ) {
if ((_strbuad).equals(_str_baudrate[_bi])) { 
_b_buad = _bi;
break;
 };
 }
};
// an unknown rate falls back to index 2
if (_bi==10) { 
_b_buad = (int) (2);};
return _b_buad;
}
/**
 * Box 0 means the onboard inputs and has no box number. Other boxes are shown one lower than their
 * id. Example: (0, 2) gives "Switch3", and (2, 0) gives "BI-Box-1-1".
 */
public static String  _get_bi_name(final BA _ba,int _b_id,int _p_id) throws Exception{
String _bi_name = "";
if (_b_id==0) { 
_bi_name = _str_onboardbi;}
else {
_bi_name = _str_bi_box+BA.NumberToString((_b_id-1))+"-";};
return _bi_name+BA.NumberToString((_p_id+1));
}
/**
 * Only ids 0 and 1 are checked. Every other value, negative ones included, gives the horn name.
 */
public static String  _get_buzzer_name(final BA _ba,int _b_id) throws Exception{
if (_b_id==0) { 
return _str_buzzer;}
else if(_b_id==1) { 
return _str_strobe;}
else {
return _str_horn;}
}
/**
 * Returns the first index whose name equals the argument exactly, with case and the trailing space
 * of "N/A " counting. Because the first match wins, "H2" gives 6 and never 18, "N/A " gives 27,
 * and "-----" gives 111.
 */
public static int  _get_gastype(final BA _ba,String _strgas) throws Exception{
int _bi = 0;
int _b_gas = 0;
{
final int step4 = 1;
final int limit4 = _gas_num;
_bi = (int) (0) ;
// With _gas_num at 127, this checks indices 0 through 127. Slots 128 to 135 are allocated but
// never filled, and this scan never reaches them.
for (;(step4 > 0 && _bi <= limit4) || (step4 < 0 && _bi >= limit4) ;_bi = ((int)(0 + _bi + step4))  ) {
if ((_strgas).equals(_gastype[_bi])) { 
_b_gas = _bi;
break;
 };
 }
};
// an unknown gas falls back to index 0
if (_bi==_gas_num+1) { 
_b_gas = (int) (0);};
return _b_gas;
}
/**
 * Works like _get_gastype over _unittext, up to _gasunit_num inclusive. Example: "PPM" gives 1 and
 * "-----" gives 5, its first match. An unknown unit gives 0, the same as "%VOL".
 */
public static int  _get_gasunit(final BA _ba,String _strgasunit) throws Exception{
int _bi = 0;
int _b_unit = 0;
{
final int step4 = 1;
final int limit4 = _gasunit_num;
_bi = (int) (0) ;
for (;(step4 > 0 && _bi <= limit4) || (step4 < 0 && _bi >= limit4) ;_bi = ((int)(0 + _bi + step4))  ) {
if ((_strgasunit).equals(_unittext[_bi])) { 
_b_unit = _bi;
break;
 };
 }
};
// an unknown unit falls back to index 0
if (_bi==_gasunit_num+1) { 
_b_unit = (int) (0);};
return _b_unit;
}
/**
 * Scans the four labels set by _init_baudrate. Example: "Even Parity" gives 2. The exit index 4 is
 * reached only when nothing matched.
 */
public static int  _get_parity(final BA _ba,String _strparity) throws Exception{
int _bi = 0;
int _b_parity = 0;
{
final int step4 = 1;
final int limit4 = (int) (3);
_bi = (int) (0) ;
for (;(step4 > 0 && _bi <= limit4) || (step4 < 0 && _bi >= limit4) ;_bi = ((int)(0 + _bi + step4))  ) {
if ((_strparity).equals(_str_parity[_bi])) { 
_b_parity = _bi;
break;
 };
 }
};
// an unknown parity falls back to index 0
if (_bi==4) { 
_b_parity = (int) (0);};
return _b_parity;
}
public static String  _get_qrp_name(final BA _ba,int _q_id) throws Exception{
return _str_qrp+BA.NumberToString((_q_id+1));
}
/**
 * Follows the same scheme as _get_bi_name, with the onboard relays at box 0 and the box number
 * shown one lower than the id. Example: (0, 3) gives "Relay4", and (1, 0) gives "BO-Box-0-1".
 */
public static String  _get_relay_name(final BA _ba,int _b_id,int _p_id) throws Exception{
String _ro_name = "";
if (_b_id==0) { 
_ro_name = _str_onboardro;}
else {
_ro_name = _str_ro_box+BA.NumberToString((_b_id-1))+"-";};
return _ro_name+BA.NumberToString((_p_id+1));
}
/**
 * The id counts from 0 and is shown counting from 1: 0 gives "Scheduler 1".
 */
public static String  _get_sch_name(final BA _ba,int _s_id) throws Exception{
return _str_scheduler+BA.NumberToString((_s_id+1));
}
/**
 * The id is shown as given, not shifted: 5 gives "Sensor 5".
 */
public static String  _get_sensor_name(final BA _ba,int _s_id) throws Exception{
return _str_sensor+BA.NumberToString(_s_id);
}
/**
 * Codes above 255 are clamped to the last slot, 255. After _init_parameters that slot reads "Not
 * Defined" unless a status code defined in main maps to it. A negative code is not clamped and
 * throws ArrayIndexOutOfBoundsException.
 */
public static String  _get_status_string(final BA _ba,int _status) throws Exception{
if (_status>255) { 
_status = (int) (255);};
return _status_string[_status];
}
public static int  _get_yesno_value(final BA _ba,String _str) throws Exception{
// The match ignores case, so "yes", "Yes" and "YES" all give 1. Any other text, including "yes"
// with surrounding spaces, gives 0, and null throws NullPointerException.
if ((_str.toUpperCase()).equals("YES")) { 
return (int) (1);};
return (int) (0);
}
/**
 * Fills the baud, parity and enable labels in index order. The baud and parity indices are the
 * values that _get_baudrate and _get_parity return, so reordering these entries changes what those
 * lookups return.
 */
public static String  _init_baudrate(final BA _ba) throws Exception{
_str_baudrate[(int) (0)] = "1200 bps";
_str_baudrate[(int) (1)] = "2400 bps";
_str_baudrate[(int) (2)] = "4800 bps";
_str_baudrate[(int) (3)] = "9600 bps";
_str_baudrate[(int) (4)] = "14400 bps";
_str_baudrate[(int) (5)] = "19200 bps";
_str_baudrate[(int) (6)] = "28800 bps";
_str_baudrate[(int) (7)] = "38400 bps";
_str_baudrate[(int) (8)] = "57600 bps";
_str_baudrate[(int) (9)] = "76800 bps";
_str_parity[(int) (0)] = "None Parity";
_str_parity[(int) (1)] = "Reserved";
_str_parity[(int) (2)] = "Even Parity";
_str_parity[(int) (3)] = "Odd Parity";
_str_enable[(int) (0)] = "Disabled";
_str_enable[(int) (1)] = "Enabled";
return "";
}
/**
 * Fills gas slots 0 to 127 and unit slots 0 to 12. The arrays must already be allocated by
 * _process_globals, or the first store throws NullPointerException.
 */
public static String  _init_gastypeunit(final BA _ba) throws Exception{
_gastype[(int) (0)] = "O2";
_gasdeadband[(int) (0)] = 0.2;
_gastype[(int) (1)] = "CO";
_gasdeadband[(int) (1)] = 3;
_gastype[(int) (2)] = "H2S";
_gasdeadband[(int) (2)] = 0.3;
_gastype[(int) (3)] = "SO2";
_gasdeadband[(int) (3)] = 0.2;
_gastype[(int) (4)] = "NO";
_gasdeadband[(int) (4)] = 2;
_gastype[(int) (5)] = "NO2";
_gasdeadband[(int) (5)] = 0.2;
_gastype[(int) (6)] = "H2";
_gasdeadband[(int) (6)] = 5;
_gastype[(int) (7)] = "HCN";
_gasdeadband[(int) (7)] = 1;
_gastype[(int) (8)] = "HCL";
_gasdeadband[(int) (8)] = 0.2;
_gastype[(int) (9)] = "NH3";
_gasdeadband[(int) (9)] = 2;
_gastype[(int) (10)] = "MMH";
_gasdeadband[(int) (10)] = 2;
_gastype[(int) (11)] = "O3";
_gasdeadband[(int) (11)] = 0.1;
_gastype[(int) (12)] = "ETO";
_gasdeadband[(int) (12)] = 0.2;
_gastype[(int) (13)] = "CL2";
_gasdeadband[(int) (13)] = 0.1;
_gastype[(int) (14)] = "CLO";
_gasdeadband[(int) (14)] = 0.1;
_gastype[(int) (15)] = "CO2";
_gasdeadband[(int) (15)] = 15;
_gastype[(int) (16)] = "CH4";
_gasdeadband[(int) (16)] = 2;
_gastype[(int) (17)] = "C3H8";
_gasdeadband[(int) (17)] = 2;
_gastype[(int) (18)] = "H2";
_gasdeadband[(int) (18)] = 2;
_gastype[(int) (19)] = "LEL";
_gasdeadband[(int) (19)] = 2;
_gastype[(int) (20)] = "C2H4";
_gasdeadband[(int) (20)] = 2;
_gastype[(int) (21)] = "C4H10";
_gasdeadband[(int) (21)] = 2;
_gastype[(int) (22)] = "C5H12";
_gasdeadband[(int) (22)] = 2;
_gastype[(int) (23)] = "CH3OH";
_gasdeadband[(int) (23)] = 2;
_gastype[(int) (24)] = "C6H6";
_gasdeadband[(int) (24)] = 2;
_gastype[(int) (25)] = "CH3CO";
_gasdeadband[(int) (25)] = 2;
_gastype[(int) (26)] = "BUTAN";
_gasdeadband[(int) (26)] = 2;
// The "N/A " placeholder slots keep their code positions, so the gases after them stay at fixed
// indices: "R134A" is always 32.
_gastype[(int) (27)] = "N/A ";
_gasdeadband[(int) (27)] = 0;
_gastype[(int) (28)] = "N/A ";
_gasdeadband[(int) (28)] = 0;
_gastype[(int) (29)] = "N/A ";
_gasdeadband[(int) (29)] = 0;
_gastype[(int) (30)] = "N/A ";
_gasdeadband[(int) (30)] = 0;
_gastype[(int) (31)] = "N/A ";
_gasdeadband[(int) (31)] = 0;
_gastype[(int) (32)] = "R134A";
_gasdeadband[(int) (32)] = 10;
_gastype[(int) (33)] = "R123";
_gasdeadband[(int) (33)] = 2;
_gastype[(int) (34)] = "R22";
_gasdeadband[(int) (34)] = 10;
_gastype[(int) (35)] = "R11";
_gasdeadband[(int) (35)] = 10;
_gastype[(int) (36)] = "R12";
_gasdeadband[(int) (36)] = 10;
_gastype[(int) (37)] = "R13";
_gasdeadband[(int) (37)] = 10;
_gastype[(int) (38)] = "R14";
_gasdeadband[(int) (38)] = 10;
_gastype[(int) (39)] = "R21";
_gasdeadband[(int) (39)] = 10;
_gastype[(int) (40)] = "R23";
_gasdeadband[(int) (40)] = 10;
_gastype[(int) (41)] = "R31";
_gasdeadband[(int) (41)] = 10;
_gastype[(int) (42)] = "R32";
_gasdeadband[(int) (42)] = 10;
_gastype[(int) (43)] = "R41";
_gasdeadband[(int) (43)] = 10;
_gastype[(int) (44)] = "R113";
_gasdeadband[(int) (44)] = 10;
_gastype[(int) (45)] = "R114";
_gasdeadband[(int) (45)] = 10;
_gastype[(int) (46)] = "R115";
_gasdeadband[(int) (46)] = 10;
_gastype[(int) (47)] = "R116";
_gasdeadband[(int) (47)] = 10;
_gastype[(int) (48)] = "R125";
_gasdeadband[(int) (48)] = 10;
_gastype[(int) (49)] = "R143A";
_gasdeadband[(int) (49)] = 10;
_gastype[(int) (50)] = "R152";
_gasdeadband[(int) (50)] = 10;
_gastype[(int) (51)] = "R161";
_gasdeadband[(int) (51)] = 10;
_gastype[(int) (52)] = "R401A";
_gasdeadband[(int) (52)] = 10;
_gastype[(int) (53)] = "R401B";
_gasdeadband[(int) (53)] = 10;
_gastype[(int) (54)] = "R401C";
_gasdeadband[(int) (54)] = 10;
_gastype[(int) (55)] = "R402A";
_gasdeadband[(int) (55)] = 10;
_gastype[(int) (56)] = "R402B";
_gasdeadband[(int) (56)] = 10;
_gastype[(int) (57)] = "R403A";
_gasdeadband[(int) (57)] = 10;
_gastype[(int) (58)] = "R403B";
_gasdeadband[(int) (58)] = 10;
_gastype[(int) (59)] = "R404A";
_gasdeadband[(int) (59)] = 10;
_gastype[(int) (60)] = "R405A";
_gasdeadband[(int) (60)] = 10;
_gastype[(int) (61)] = "R406A";
_gasdeadband[(int) (61)] = 10;
_gastype[(int) (62)] = "R407A";
_gasdeadband[(int) (62)] = 10;
_gastype[(int) (63)] = "R407B";
_gasdeadband[(int) (63)] = 10;
_gastype[(int) (64)] = "R407C";
_gasdeadband[(int) (64)] = 10;
_gastype[(int) (65)] = "R407D";
_gasdeadband[(int) (65)] = 10;
_gastype[(int) (66)] = "R407E";
_gasdeadband[(int) (66)] = 10;
_gastype[(int) (67)] = "R408A";
_gasdeadband[(int) (67)] = 10;
_gastype[(int) (68)] = "R409A";
_gasdeadband[(int) (68)] = 10;
_gastype[(int) (69)] = "R409B";
_gasdeadband[(int) (69)] = 10;
_gastype[(int) (70)] = "R410A";
_gasdeadband[(int) (70)] = 10;
_gastype[(int) (71)] = "R411A";
_gasdeadband[(int) (71)] = 10;
_gastype[(int) (72)] = "R411B";
_gasdeadband[(int) (72)] = 10;
_gastype[(int) (73)] = "R412A";
_gasdeadband[(int) (73)] = 10;
_gastype[(int) (74)] = "R413A";
_gasdeadband[(int) (74)] = 10;
_gastype[(int) (75)] = "R414A";
_gasdeadband[(int) (75)] = 10;
_gastype[(int) (76)] = "R414B";
_gasdeadband[(int) (76)] = 10;
_gastype[(int) (77)] = "R500";
_gasdeadband[(int) (77)] = 10;
_gastype[(int) (78)] = "R502";
_gasdeadband[(int) (78)] = 10;
_gastype[(int) (79)] = "R507A";
_gasdeadband[(int) (79)] = 10;
_gastype[(int) (80)] = "R508A";
_gasdeadband[(int) (80)] = 10;
_gastype[(int) (81)] = "R508B";
_gasdeadband[(int) (81)] = 10;
_gastype[(int) (82)] = "R509A";
_gasdeadband[(int) (82)] = 10;
_gastype[(int) (83)] = "R717";
_gasdeadband[(int) (83)] = 10;
_gastype[(int) (84)] = "R438A";
_gasdeadband[(int) (84)] = 10;
_gastype[(int) (85)] = "R422A";
_gasdeadband[(int) (85)] = 10;
_gastype[(int) (86)] = "R407F";
_gasdeadband[(int) (86)] = 10;
_gastype[(int) (87)] = "R513A";
_gasdeadband[(int) (87)] = 10;
_gastype[(int) (88)] = "R514A";
_gasdeadband[(int) (88)] = 10;
_gastype[(int) (89)] = "R448A";
_gasdeadband[(int) (89)] = 10;
_gastype[(int) (90)] = "R141B";
_gasdeadband[(int) (90)] = 10;
_gastype[(int) (91)] = "R449A";
_gasdeadband[(int) (91)] = 10;
_gastype[(int) (92)] = "R452A";
_gasdeadband[(int) (92)] = 10;
_gastype[(int) (93)] = "N/A ";
_gasdeadband[(int) (93)] = 10;
_gastype[(int) (94)] = "N/A ";
_gasdeadband[(int) (94)] = 0;
_gastype[(int) (95)] = "N/A ";
_gasdeadband[(int) (95)] = 0;
_gastype[(int) (96)] = "ASH3";
_gasdeadband[(int) (96)] = 0.1;
_gastype[(int) (97)] = "PH3";
_gasdeadband[(int) (97)] = 0.1;
_gastype[(int) (98)] = "SIH4";
_gasdeadband[(int) (98)] = 2;
_gastype[(int) (99)] = "GEH4";
_gasdeadband[(int) (99)] = 0.1;
_gastype[(int) (100)] = "B2H6";
_gasdeadband[(int) (100)] = 0.1;
_gastype[(int) (101)] = "HBR";
_gasdeadband[(int) (101)] = 0.2;
_gastype[(int) (102)] = "F2";
_gasdeadband[(int) (102)] = 0.1;
_gastype[(int) (103)] = "BR2";
_gasdeadband[(int) (103)] = 0.2;
_gastype[(int) (104)] = "HF";
_gasdeadband[(int) (104)] = 0.2;
_gastype[(int) (105)] = "THT";
_gasdeadband[(int) (105)] = 0.2;
_gastype[(int) (106)] = "COCL2";
_gasdeadband[(int) (106)] = 0.2;
_gastype[(int) (107)] = "CH2O";
_gasdeadband[(int) (107)] = 0;
_gastype[(int) (108)] = "N/A ";
_gasdeadband[(int) (108)] = 0;
_gastype[(int) (109)] = "N/A ";
_gasdeadband[(int) (109)] = 0;
_gastype[(int) (110)] = "HUMID";
_gasdeadband[(int) (110)] = 0;
// Slots 111 to 127 hold "-----" with a zero deadband and fill the table up to _gas_num.
_gastype[(int) (111)] = "-----";
_gasdeadband[(int) (111)] = 0;
_gastype[(int) (112)] = "-----";
_gasdeadband[(int) (112)] = 0;
_gastype[(int) (113)] = "-----";
_gasdeadband[(int) (113)] = 0;
_gastype[(int) (114)] = "-----";
_gasdeadband[(int) (114)] = 0;
_gastype[(int) (115)] = "-----";
_gasdeadband[(int) (115)] = 0;
_gastype[(int) (116)] = "-----";
_gasdeadband[(int) (116)] = 0;
_gastype[(int) (117)] = "-----";
_gasdeadband[(int) (117)] = 0;
_gastype[(int) (118)] = "-----";
_gasdeadband[(int) (118)] = 0;
_gastype[(int) (119)] = "-----";
_gasdeadband[(int) (119)] = 0;
_gastype[(int) (120)] = "-----";
_gasdeadband[(int) (120)] = 0;
_gastype[(int) (121)] = "-----";
_gasdeadband[(int) (121)] = 0;
_gastype[(int) (122)] = "-----";
_gasdeadband[(int) (122)] = 0;
_gastype[(int) (123)] = "-----";
_gasdeadband[(int) (123)] = 0;
_gastype[(int) (124)] = "-----";
_gasdeadband[(int) (124)] = 0;
_gastype[(int) (125)] = "-----";
_gasdeadband[(int) (125)] = 0;
_gastype[(int) (126)] = "-----";
_gasdeadband[(int) (126)] = 0;
_gastype[(int) (127)] = "-----";
_gasdeadband[(int) (127)] = 0;
_unittext[(int) (0)] = "%VOL";
_unittext[(int) (1)] = "PPM";
_unittext[(int) (2)] = "%LEL";
_unittext[(int) (3)] = "Units";
_unittext[(int) (4)] = "BLANK";
_unittext[(int) (5)] = "-----";
_unittext[(int) (6)] = "-----";
_unittext[(int) (7)] = "-----";
_unittext[(int) (8)] = "-----";
_unittext[(int) (9)] = "-----";
_unittext[(int) (10)] = "-----";
_unittext[(int) (11)] = "-----";
_unittext[(int) (12)] = "-----";
return "";
}
/**
 * Needs _process_globals to have run first, for the allocated arrays and the _img_ ids. The status
 * codes come from main and must each lie between 0 and 255, or the store throws
 * ArrayIndexOutOfBoundsException.
 */
public static String  _init_parameters(final BA _ba) throws Exception{
int _i = 0;
_gas_num = (byte) (127);
_gasunit_num = (byte) (12);
{
final int step2 = 1;
final int limit2 = (int) (255);
_i = (int) (0) ;
// Every status code first gets the text "Not Defined" and the normal image, so any code not listed
// below keeps those defaults.
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
_status_image[_i] = _img_normal_id;
_status_string[_i] = "Not Defined";
 }
};
// The assignments run in order, so if two constants in main share a value, the later text wins for
// that code.
_status_string[main._monitor_normal] = "Normal";
_status_string[main._monitor_alarm] = "Alarm";
_status_string[main._monitor_comm_fault] = "COM Error";
_status_string[main._offline_fault] = "CH Offline";
_status_string[main._gastype_fault] = "Gas Type Error";
_status_string[main._r_on_delay] = "On Delay";
_status_string[main._r_off_delay] = "Off Delay";
_status_string[main._r_latched] = "Latched";
_status_string[main._r_on] = "ON";
_status_string[main._r_off] = "OFF";
_status_string[main._r_no_sensor] = "No Assigned Inputs";
_status_string[main._r_hushed] = "Hushed";
_status_string[main._sensor_fault] = "Sensor Fault";
_status_string[main._r_override_on] = "Override ON";
_status_string[main._r_override_off] = "Override OFF";
_status_string[main._r_expired] = "Alarm Expired";
_status_string[main._qc_mmi_start] = "QC Start";
_status_string[main._qc_in_menu_mode] = "MENU Mode";
_status_string[main._qc_in_monitor_mode] = "Monitor Mode";
_status_string[main._qc_mmi_shutdown] = "QC Shutdown";
// The slot right after the shutdown code is labelled as a catch-all status.
_status_string[main._qc_mmi_shutdown+1] = "Other Status";
_status_string[main._r_override_on_bac] = "ON by BACnet";
_status_string[main._r_override_off_bac] = "OFF by BACnet";
_status_string[main._r_disabled] = "Disabled";
_status_string[main._zeroing_mode] = "Zero Mode";
_status_string[main._spancal_mode] = "Span Mode";
_status_string[main._t1cal_mode] = "T1 Cal Mode";
_status_string[main._t2cal_mode] = "T2 Cal Mode";
_status_string[main._warmup_mode] = "Warmup Mode";
_status_string[main._restoring_mode] = "Restore Mode";
_status_string[main._programming_mode] = "Programming Mode";
_status_string[main._menu_mode] = "Menu Mode";
_status_string[main._simu_mode] = "Simu Mode";
_status_string[main._box_offline] = "Box Offline";
_status_string[main._sensor_f_mode] = "Sensor Fault";
// Only the codes listed here change their image from normal. For example, the on-delay status
// keeps the normal image while the off-delay status shows the alarm image.
_status_image[main._monitor_alarm] = _img_alarm_id;
_status_image[main._monitor_comm_fault] = _img_fault_id;
_status_image[main._offline_fault] = _img_fault_id;
_status_image[main._gastype_fault] = _img_fault_id;
_status_image[main._r_off_delay] = _img_alarm_id;
_status_image[main._r_latched] = _img_alarm_id;
_status_image[main._r_on] = _img_alarm_id;
_status_image[main._r_no_sensor] = _img_fault_id;
_status_image[main._sensor_fault] = _img_fault_id;
_status_image[main._r_override_on] = _img_alarm_id;
_status_image[main._r_override_on_bac] = _img_alarm_id;
_status_image[main._r_disabled] = _img_disable_id;
_status_image[main._box_offline] = _img_fault_id;
_status_image[main._sensor_f_mode] = _img_fault_id;
// Indices 8 and 15 are not set here and keep the empty string from _process_globals.
_device_id_name[(int) (0)] = "IRF1";
_device_id_name[(int) (1)] = "IRF2";
_device_id_name[(int) (2)] = "M-SW";
_device_id_name[(int) (3)] = "QIRF";
_device_id_name[(int) (4)] = "IRFD";
_device_id_name[(int) (5)] = "M5";
_device_id_name[(int) (6)] = "DEV";
_device_id_name[(int) (7)] = "DEV";
_device_id_name[(int) (9)] = "Q5";
_device_id_name[(int) (10)] = "Q8";
_device_id_name[(int) (11)] = "Q6R";
_device_id_name[(int) (12)] = "Q6M";
_device_id_name[(int) (13)] = "QVRF";
_device_id_name[(int) (14)] = "DEV";
// Index 4 of the five slots is not set here and stays empty.
_bi_action_name[(int) (0)] = "Reset Relay";
_bi_action_name[(int) (1)] = "Actuate Relay";
_bi_action_name[(int) (2)] = "Hush Buzzer and Relay";
_bi_action_name[(int) (3)] = "Reset Latched Relay";
return "";
}
/**
 * Must run before every other method here. It allocates the arrays and fills the string ones with
 * "", so a lookup before the _init_ methods compares against empty strings instead of failing on
 * null. The two gas arrays get 136 slots, more than the 128 the gas table fills.
 */
public static String  _process_globals() throws Exception{
_gastype = new String[(int) (136)];
java.util.Arrays.fill(_gastype,"");
_unittext = new String[(int) (13)];
java.util.Arrays.fill(_unittext,"");
_gasdeadband = new double[(int) (136)];
_gas_num = (byte)(0);
_gasunit_num = (byte)(0);
_status_string = new String[(int) (256)];
java.util.Arrays.fill(_status_string,"");
_status_image = new int[(int) (256)];
_device_id_name = new String[(int) (16)];
java.util.Arrays.fill(_device_id_name,"");
_bi_action_name = new String[(int) (5)];
java.util.Arrays.fill(_bi_action_name,"");
// These ids are the values stored in _status_image. _init_parameters copies them, so they must be
// set before that method runs.
_img_normal_id = (int) (0);
_img_alarm_id = (int) (1);
_img_fault_id = (int) (2);
_img_disable_id = (int) (3);
_str_onboardbi = "Switch";
_str_onboardro = "Relay";
_str_bi_box = "BI-Box-";
_str_ai_box = "AI-Box-";
_str_ao_box = "AO-Box-";
_str_m_anct = "M-ANCT-";
_str_m_rly = "M-RLY-";
_str_failsafe = "FS_RLY";
_str_ro_box = "BO-Box-";
_str_scheduler = "Scheduler ";
_str_sensor = "Sensor ";
_str_buzzer = "Buzzer";
_str_strobe = "Strobe";
_str_horn = "Horn";
_str_qrp = "Q-Display ";
_str_baudrate = new String[(int) (10)];
java.util.Arrays.fill(_str_baudrate,"");
_str_parity = new String[(int) (4)];
java.util.Arrays.fill(_str_parity,"");
_str_enable = new String[(int) (2)];
java.util.Arrays.fill(_str_enable,"");
return "";
}
}
