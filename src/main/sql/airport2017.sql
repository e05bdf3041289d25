-- Airport database for SixPack Log, built into the asset airport2017.jet:
--   sqlite3 target/assets/airport2017.jet < src/main/sql/airport2017.sql
-- Sample data: the Puget Sound area (Washington, USA) plus one airport far away (KSFO).
-- airport.lat/lon are INTEGER degrees x 100000 (AirportDbAdapter.queryNearest, Nearest, Nav).
-- navaids.lat/lon are REAL degrees; navaids.freq is kHz (VOR 116800 = 116.8 MHz, NDB 362 = 362 kHz).
-- frequencies.ident and runways.icao hold the airport's icao.
-- airport.code is the two-letter country code (ViewFlightPlan reads it, so it is never NULL).

PRAGMA page_size = 4096;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

create table airport (_id integer primary key autoincrement , icao char(4) , lat integer, lon integer, elev short integer, desc char(30), type char(15), code char(2));
CREATE INDEX airport_icao ON airport (icao);

-- type: large_airport, medium_airport, small_airport or heliport (queryNearest leaves heliports out).
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KSEA', 4744900, -12230930, 433, 'SEATTLE-TACOMA INTL', 'large_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KBFI', 4753000, -12230190, 21, 'BOEING FIELD KING COUNTY INTL', 'medium_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KRNT', 4749310, -12221580, 32, 'RENTON MUNI', 'medium_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KPAE', 4790630, -12228160, 606, 'SNOHOMISH COUNTY PAINE FIELD', 'medium_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KTIW', 4726790, -12257810, 294, 'TACOMA NARROWS', 'small_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KPWT', 4749020, -12276480, 444, 'BREMERTON NATIONAL', 'small_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KTCM', 4713770, -12247650, 322, 'MCCHORD FIELD JBLM', 'medium_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('S43',  4790820, -12210320, 22, 'HARVEY FIELD', 'small_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KOLM', 4696940, -12290260, 209, 'OLYMPIA RGNL', 'medium_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KAWO', 4816070, -12215900, 142, 'ARLINGTON MUNI', 'small_airport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('WA09', 4760400, -12232300, 420, 'HARBORVIEW MEDICAL CENTER', 'heliport', 'US');
INSERT INTO airport (icao, lat, lon, elev, desc, type, code) VALUES ('KSFO', 3761900, -12237480, 13, 'SAN FRANCISCO INTL', 'large_airport', 'US');

CREATE TABLE frequencies (_id integer primary key autoincrement, ident char(4), name text, type text, freq text, lat real, lon real);
CREATE INDEX frequencies_ident ON frequencies (ident);

INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSEA', 'SEATTLE ATIS', 'ATIS', '118.000', 47.449, -122.3093);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSEA', 'SEATTLE TOWER', 'TWR', '119.900', 47.449, -122.3093);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSEA', 'SEATTLE GROUND', 'GND', '121.700', 47.449, -122.3093);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSEA', 'SEATTLE CLEARANCE', 'CLD', '128.000', 47.449, -122.3093);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KBFI', 'BOEING ATIS', 'ATIS', '127.750', 47.53, -122.3019);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KBFI', 'BOEING TOWER', 'TWR', '120.600', 47.53, -122.3019);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KBFI', 'BOEING GROUND', 'GND', '121.900', 47.53, -122.3019);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KRNT', 'RENTON ATIS', 'ATIS', '126.950', 47.4931, -122.2158);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KRNT', 'RENTON TOWER', 'TWR', '124.700', 47.4931, -122.2158);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KRNT', 'RENTON GROUND', 'GND', '121.600', 47.4931, -122.2158);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KPAE', 'PAINE ATIS', 'ATIS', '128.650', 47.9063, -122.2816);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KPAE', 'PAINE TOWER', 'TWR', '120.200', 47.9063, -122.2816);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KPAE', 'PAINE GROUND', 'GND', '121.800', 47.9063, -122.2816);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KTIW', 'NARROWS ATIS', 'ATIS', '124.050', 47.2679, -122.5781);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KTIW', 'NARROWS TOWER', 'TWR', '118.500', 47.2679, -122.5781);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KTIW', 'NARROWS GROUND', 'GND', '121.800', 47.2679, -122.5781);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KPWT', 'BREMERTON CTAF', 'CTAF', '123.050', 47.4902, -122.7648);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KPWT', 'BREMERTON AWOS', 'AWOS', '121.200', 47.4902, -122.7648);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KTCM', 'MCCHORD ATIS', 'ATIS', '109.600', 47.1377, -122.4765);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KTCM', 'MCCHORD TOWER', 'TWR', '124.800', 47.1377, -122.4765);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KTCM', 'MCCHORD GROUND', 'GND', '120.500', 47.1377, -122.4765);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('S43', 'HARVEY CTAF', 'CTAF', '123.000', 47.9082, -122.1032);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KOLM', 'OLYMPIA ATIS', 'ATIS', '135.725', 46.9694, -122.9026);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KOLM', 'OLYMPIA TOWER', 'TWR', '124.400', 46.9694, -122.9026);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KOLM', 'OLYMPIA GROUND', 'GND', '121.600', 46.9694, -122.9026);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KAWO', 'ARLINGTON CTAF', 'CTAF', '122.700', 48.1607, -122.159);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KAWO', 'ARLINGTON AWOS', 'AWOS', '135.625', 48.1607, -122.159);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSFO', 'SFO ATIS', 'ATIS', '118.850', 37.619, -122.3748);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSFO', 'SFO TOWER', 'TWR', '120.500', 37.619, -122.3748);
INSERT INTO frequencies (ident, name, type, freq, lat, lon) VALUES ('KSFO', 'SFO GROUND', 'GND', '121.800', 37.619, -122.3748);

CREATE TABLE navaids (_id integer primary key autoincrement, ident char(4), name text, type text, freq integer, lat real, lon real);
CREATE INDEX navaids_ident ON navaids (ident);

INSERT INTO navaids (ident, name, type, freq, lat, lon) VALUES ('SEA', 'SEATTLE', 'VORTAC', 116800, 47.4354, -122.3097);
INSERT INTO navaids (ident, name, type, freq, lat, lon) VALUES ('PAE', 'PAINE', 'VOR-DME', 110600, 47.9198, -122.2777);
INSERT INTO navaids (ident, name, type, freq, lat, lon) VALUES ('OLM', 'OLYMPIA', 'VORTAC', 113400, 46.9715, -122.9022);
INSERT INTO navaids (ident, name, type, freq, lat, lon) VALUES ('TCM', 'MC CHORD', 'VORTAC', 109600, 47.1366, -122.4758);
INSERT INTO navaids (ident, name, type, freq, lat, lon) VALUES ('BF', 'NOLLA', 'NDB', 362, 47.6132, -122.3816);
INSERT INTO navaids (ident, name, type, freq, lat, lon) VALUES ('SFO', 'SAN FRANCISCO', 'VORTAC', 115800, 37.6193, -122.3738);

CREATE TABLE runways (_id integer primary key autoincrement, icao char(4), length integer, width integer, surface text, lighted integer, closed integer, le_ident text, le_lat real, le_lon real, le_elev integer, le_head_true real, he_ident text, he_lat real, he_lon real, he_elev integer, he_head_true real);
CREATE INDEX runways_icao ON runways (icao);

-- lighted and closed are 1 or 0. KPAE 11/29 is closed.
INSERT INTO runways VALUES (NULL, 'KSEA',11901,150,'CON',1,0,'16L',47.4638,-122.3080,429,180.0,'34R',47.4312,-122.3080,347,360.0);
INSERT INTO runways VALUES (NULL, 'KSEA',9426,150,'CON',1,0,'16C',47.4638,-122.3112,432,180.0,'34C',47.4380,-122.3112,363,360.0);
INSERT INTO runways VALUES (NULL, 'KSEA',8500,150,'CON',1,0,'16R',47.4637,-122.3213,415,180.0,'34L',47.4404,-122.3213,356,360.0);
INSERT INTO runways VALUES (NULL, 'KBFI',10007,200,'ASP',1,0,'14R',47.5417,-122.3121,17,150.0,'32L',47.5179,-122.2918,18,330.0);
INSERT INTO runways VALUES (NULL, 'KBFI',3709,100,'ASP',1,0,'14L',47.5360,-122.3050,18,150.0,'32R',47.5272,-122.2975,21,330.0);
INSERT INTO runways VALUES (NULL, 'KRNT',5382,200,'ASP',1,0,'16',47.5004,-122.2167,26,173.0,'34',47.4858,-122.2140,32,353.0);
INSERT INTO runways VALUES (NULL, 'KPAE',9010,150,'ASP',1,0,'16R',47.9233,-122.2826,601,176.0,'34L',47.8987,-122.2800,565,356.0);
INSERT INTO runways VALUES (NULL, 'KPAE',3004,75,'ASP',1,0,'16L',47.9171,-122.2744,596,176.0,'34R',47.9089,-122.2735,580,356.0);
INSERT INTO runways VALUES (NULL, 'KPAE',4504,75,'ASP',0,1,'11',47.9147,-122.2924,604,127.0,'29',47.9073,-122.2777,582,307.0);
INSERT INTO runways VALUES (NULL, 'KTIW',5002,100,'ASP',1,0,'17',47.2751,-122.5790,294,186.0,'35',47.2615,-122.5811,283,6.0);
INSERT INTO runways VALUES (NULL, 'KPWT',6000,150,'ASP',1,0,'02',47.4830,-122.7689,430,36.0,'20',47.4963,-122.7546,444,216.0);
INSERT INTO runways VALUES (NULL, 'KTCM',10108,150,'CON',1,0,'16',47.1515,-122.4760,288,178.0,'34',47.1238,-122.4746,322,358.0);
INSERT INTO runways VALUES (NULL, 'S43',2671,36,'ASP',1,0,'15L',47.9138,-122.1042,22,166.0,'33R',47.9067,-122.1016,17,346.0);
INSERT INTO runways VALUES (NULL, 'S43',2430,100,'TURF',0,0,'15R',47.9136,-122.1052,22,166.0,'33L',47.9071,-122.1028,17,346.0);
INSERT INTO runways VALUES (NULL, 'KOLM',5500,150,'ASP',1,0,'17',46.9768,-122.9012,203,184.0,'35',46.9618,-122.9027,208,4.0);
INSERT INTO runways VALUES (NULL, 'KOLM',4157,150,'ASP',1,0,'08',46.9700,-122.9123,195,98.0,'26',46.9684,-122.8958,188,278.0);
INSERT INTO runways VALUES (NULL, 'KAWO',5332,100,'ASP',1,0,'16',48.1670,-122.1570,137,174.0,'34',48.1525,-122.1547,142,354.0);
INSERT INTO runways VALUES (NULL, 'KAWO',3498,75,'ASP',1,0,'11',48.1640,-122.1675,126,128.0,'29',48.1581,-122.1562,136,308.0);
INSERT INTO runways VALUES (NULL, 'KSFO',11381,200,'ASP',1,0,'10L',37.6289,-122.3934,10,118.0,'28R',37.6143,-122.3586,8,298.0);
INSERT INTO runways VALUES (NULL, 'KSFO',8650,200,'ASP',1,0,'01R',37.6063,-122.3817,10,28.0,'19L',37.6272,-122.3676,11,208.0);
INSERT INTO runways VALUES (NULL, 'WA09',40,40,'CON',1,0,'H1',47.6040,-122.3230,420,0.0,'H1',47.6040,-122.3230,420,0.0);

COMMIT;
