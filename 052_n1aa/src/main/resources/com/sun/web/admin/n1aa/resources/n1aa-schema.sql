-- Tables of the N1 application analysis database read and written by the scheduler, the jobs and
-- the command line (PostgreSQL; column order as the inserts without column lists expect).
create table "Configuration" ("Key" varchar(255) primary key, "Value" varchar(1024));
create table "Job" ("ID_Job" serial primary key, "Name" varchar(255), "Description" varchar(1024),
  "Class" varchar(255), "Arguments" varchar(1024), "Type" varchar(32), "Time" varchar(32),
  "Interval" bigint, "Count" integer, "Connector" integer, "ChangedDate" varchar(32), "ChangedBy" varchar(255));
create table "JobLog" ("ID_JobLog" serial primary key, "ID_Job" integer, "Time" varchar(32),
  "Level" varchar(16), "Message" varchar(4096));
create table "ServerGroup" ("ID_ServerGroup" serial primary key, "Name" varchar(255), "Description" varchar(1024));
create table "PhysicalHost" ("ID_PhysicalHost" serial primary key, "ID_ServerGroup" integer, "Name" varchar(255),
  "Description" varchar(1024), "AnalyseDataImport" boolean, "OSProvisioning" boolean, "SWProvisioning" boolean);
create table "ResourceCache" ("ComponentID" varchar(255), "ResourceGroupName" varchar(255), "ResourceName" varchar(255),
  "Hostname" varchar(255), "Status" integer, "LastUpdate" varchar(32));
create table "Definition" ("ID_Definition" serial primary key, "Name" varchar(255));
create table "Function" ("ID_Function" serial primary key, "Name" varchar(255));
create table "FunctionParameterName" ("ID_FunctionParameterName" serial primary key, "Name" varchar(255),
  "Value" varchar(1024), "Type" varchar(16));
create table "FunctionParameter" ("ID_FunctionParameter" serial primary key, "ID_Function" integer,
  "Required" boolean, "level" integer, "ID_FunctionParameterName" integer);
create table "Analyse" ("ID_Analyse" serial primary key, "ID_ServerGroup" integer, "Name" varchar(255), "Active" boolean,
  "ChangedDate" varchar(32), "ChangedBy" varchar(255), "MDXQuery" varchar(4096), "ChartProperties" varchar(4096),
  "Description" varchar(1024));
