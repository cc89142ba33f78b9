-- Master database of castor_1100 (metasync): the bdi_tbl_ tables and columns that the program reads and writes.

-- Tasks: arguments in, outcome out
CREATE TABLE bdi_tbl_34 (
	bdi_attrib_560 INT PRIMARY KEY,
	bdi_attrib_562 TEXT,
	bdi_attrib_56 VARCHAR(100),
	bdi_attrib_47 INT NOT NULL DEFAULT 0,
	bdi_attrib_569 INT,
	bdi_attrib_568 DATETIME,
	bdi_attrib_572 TEXT
);

-- Platforms
CREATE TABLE bdi_tbl_1019 (
	bdi_attrib_170 INT PRIMARY KEY,
	bdi_attrib_201 INT,
	bdi_attrib_172 VARCHAR(255)
);

-- Source databases; bdi_attrib_224 holds the encrypted connection parameters
CREATE TABLE bdi_tbl_1020 (
	bdi_attrib_223 INT PRIMARY KEY,
	bdi_attrib_170 INT NOT NULL,
	bdi_attrib_224 TEXT,
	bdi_attrib_298 VARCHAR(255),
	bdi_attrib_805 VARCHAR(50),
	bdi_attrib_296 TEXT,
	bdi_attrib_295 INT NOT NULL DEFAULT 0,
	bdi_attrib_806 INT NOT NULL DEFAULT 1,
	bdi_attrib_827 DATETIME
);

-- Global tables
CREATE TABLE bdi_tbl_1153 (
	bdi_attrib_6160 INT AUTO_INCREMENT PRIMARY KEY,
	bdi_attrib_6172 VARCHAR(255),
	bdi_attrib_6163 TEXT,
	bdi_attrib_6169 VARCHAR(50),
	bdi_attrib_6161 VARCHAR(255),
	bdi_attrib_6164 VARCHAR(255),
	bdi_attrib_6165 VARCHAR(255),
	bdi_attrib_6170 INT,
	bdi_attrib_6171 INT,
	bdi_attrib_56 VARCHAR(100)
);

-- Universal tables: one per table of a source database
CREATE TABLE bdi_tbl_1161 (
	bdi_attrib_8000 INT AUTO_INCREMENT PRIMARY KEY,
	bdi_attrib_6160 INT,
	bdi_attrib_170 INT,
	bdi_attrib_223 INT,
	bdi_attrib_8003 VARCHAR(255),
	bdi_attrib_8004 TEXT,
	bdi_attrib_8005 VARCHAR(50),
	bdi_attrib_8008 VARCHAR(50),
	bdi_attrib_56 VARCHAR(100)
);

-- Table statistics and status
CREATE TABLE bdi_tbl_1043 (
	bdi_attrib_8000 INT PRIMARY KEY,
	bdi_attrib_875 INT NOT NULL DEFAULT 0,
	bdi_attrib_876 INT,
	bdi_attrib_879 VARCHAR(10),
	bdi_attrib_891 VARCHAR(50),
	bdi_attrib_892 INT,
	bdi_attrib_893 DATETIME,
	bdi_attrib_894 INT,
	bdi_attrib_895 INT,
	bdi_attrib_56 VARCHAR(100)
);

-- Columns of the universal tables
CREATE TABLE bdi_tbl_1145 (
	bdi_attrib_6190 INT AUTO_INCREMENT PRIMARY KEY,
	bdi_attrib_8000 INT,
	bdi_attrib_6000 INT,
	bdi_attrib_911 VARCHAR(255),
	bdi_attrib_912 VARCHAR(255),
	bdi_attrib_913 VARCHAR(50),
	bdi_attrib_914 TEXT,
	bdi_attrib_916 INT NOT NULL DEFAULT 1,
	bdi_attrib_918 INT NOT NULL DEFAULT 0,
	bdi_attrib_919 VARCHAR(10),
	bdi_attrib_920 VARCHAR(10),
	bdi_attrib_921 INT,
	bdi_attrib_922 INT,
	bdi_attrib_924 TEXT,
	bdi_attrib_925 VARCHAR(255),
	bdi_attrib_926 DATETIME,
	bdi_attrib_927 INT,
	bdi_attrib_928 VARCHAR(10),
	bdi_attrib_930 VARCHAR(50),
	bdi_attrib_47 INT,
	bdi_attrib_801 VARCHAR(255),
	bdi_attrib_6158 VARCHAR(50),
	bdi_attrib_6159 INT,
	bdi_attrib_56 VARCHAR(100)
);

-- Global attributes
CREATE TABLE bdi_tbl_1144 (
	bdi_attrib_6000 INT AUTO_INCREMENT PRIMARY KEY,
	bdi_attrib_6001 VARCHAR(255),
	bdi_attrib_6002 VARCHAR(255),
	bdi_attrib_6003 VARCHAR(255),
	bdi_attrib_56 VARCHAR(100)
);
