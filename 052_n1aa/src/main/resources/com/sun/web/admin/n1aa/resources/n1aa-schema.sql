-- Tables of the N1 application analysis database read and written by the scheduler, the jobs and
-- the command line (PostgreSQL; column order as the inserts without column lists expect). The code
-- reads the keys it made from sequences named after the key column (currval('"ID_Job"')).
create table "Configuration" ("Key" varchar(255) primary key, "Value" varchar(1024));
create sequence "ID_Job";
create table "Job" ("ID_Job" integer default nextval('"ID_Job"') primary key, "Name" varchar(255), "Description" varchar(1024),
  "Class" varchar(255), "Arguments" varchar(1024), "Type" varchar(32), "Time" varchar(32),
  "Interval" bigint, "Count" integer, "Connector" integer, "ChangedDate" varchar(32), "ChangedBy" varchar(255));
create table "JobLog" ("ID_JobLog" serial primary key, "ID_Job" integer, "Time" varchar(32),
  "Level" varchar(16), "Message" varchar(4096));
create table "ServerGroup" ("ID_ServerGroup" serial primary key, "Name" varchar(255), "Description" varchar(1024));
create table "PhysicalHost" ("ID_PhysicalHost" serial primary key, "ID_ServerGroup" integer, "Name" varchar(255),
  "Description" varchar(1024), "AnalyseDataImport" boolean, "OSProvisioning" boolean, "SWProvisioning" boolean);
create table "ResourceCache" ("ComponentID" varchar(255), "ResourceGroupName" varchar(255), "ResourceName" varchar(255),
  "Hostname" varchar(255), "Status" integer, "LastUpdate" varchar(32));
create sequence "ID_Function";
create table "Function" ("ID_Function" integer default nextval('"ID_Function"') primary key, "Name" varchar(255));
create sequence "ID_FunctionParameterName";
create table "FunctionParameterName" ("ID_FunctionParameterName" integer default nextval('"ID_FunctionParameterName"')
  primary key, "Name" varchar(255), "Value" varchar(1024), "Type" varchar(16));
create table "FunctionParameter" ("ID_FunctionParameter" serial primary key, "ID_Function" integer,
  "Required" boolean, "level" integer, "ID_FunctionParameterName" integer);
create table "Analyse" ("ID_Analyse" serial primary key, "ID_ServerGroup" integer, "Name" varchar(255), "Active" boolean,
  "ChangedDate" varchar(32), "ChangedBy" varchar(255), "MDXQuery" varchar(4096), "ChartProperties" varchar(4096),
  "Description" varchar(1024));
-- Service level monitoring: definitions of an application's service level and their criteria (ranges).
create table "Application" ("ID_Application" serial primary key, "Name" varchar(255), "Description" varchar(1024),
  "Identifier" varchar(255), "Applicationtype" varchar(32));
create sequence "ID_Definition";
create table "Definition" ("ID_Definition" integer default nextval('"ID_Definition"') primary key, "ID_Application" integer,
  "Name" varchar(255), "Description" varchar(1024), "PeriodType" char(1), "DefinitionType" char(1),
  "DefinitionActive" boolean, "ChangedDate" date, "ChangedBy" varchar(255), "ResponseTimeLimit" integer,
  "PercentageUptime" real, "PercentageStepsBelowLimit" real, "ExcludeTimeLimit" integer, "ID_ServerGroup" integer);
create table "Definition_SAP" ("ID_Definition" integer primary key, "IncludeTransactionTypeDIA" boolean,
  "IncludeTransactionTypeBTC" boolean, "IncludeTransactionTypeRFC" boolean, "IncludeTransactionTypeSPO" boolean,
  "IncludeTransactionTypeUPD" boolean, "IncludeTransactionTypeUPD2" boolean, "IncludeTransactionTypeENQ" boolean,
  "IncludeTransactionTypeAUTOABAP" boolean, "IncludeTransactionTypeBUFSYNC" boolean, "IncludeTransactionTypeCPIC" boolean,
  "IncludeTransactionTypeALE" boolean, "IncludeTimeGUI" boolean, "IncludeTimeNET" boolean);
create table "TimeFrame" ("ID" serial primary key, "ID_Definition" integer, "Sign" char(1), "Option" char(2),
  "Low" varchar(255), "High" varchar(255));
create table "TransactionCode_SAP" ("ID" serial primary key, "ID_Definition" integer, "Sign" char(1), "Option" char(2),
  "Low" varchar(255), "High" varchar(255));
create table "ReportName_SAP" ("ID" serial primary key, "ID_Definition" integer, "Sign" char(1), "Option" char(2),
  "Low" varchar(255), "High" varchar(255));
create table "BatchJobName_SAP" ("ID" serial primary key, "ID_Definition" integer, "Sign" char(1), "Option" char(2),
  "Low" varchar(255), "High" varchar(255));
create table "BatchReportName_SAP" ("ID" serial primary key, "ID_Definition" integer, "Sign" char(1), "Option" char(2),
  "Low" varchar(255), "High" varchar(255));
-- The analyzer's cube: consumption facts of 15-minute time slices (a slice is named by its end) per host and
-- component (components 1 and 2 hold a host's busy and idle remainder), CPU type groups, and the archive.
create sequence "ID_Component" start with 3;
create table "Component" ("ID_Component" integer default nextval('"ID_Component"') primary key, "ID_Application" integer,
  "Name" varchar(255), "Description" varchar(1024), "SRMProject" varchar(255));
create sequence "ID_CPUType";
create table "CPUType" ("ID_CPUType" integer default nextval('"ID_CPUType"') primary key, "Name" varchar(255),
  "Description" varchar(1024), "CPUNormFactor" real);
create sequence "ID_CPUTypeGroup";
create table "CPUTypeGroup" ("ID_CPUTypeGroup" integer, "ID_CPUType" integer, "CPUCount" integer,
  primary key ("ID_CPUTypeGroup", "ID_CPUType"));
create table "TimeSlice" ("ID_TimeSlice" timestamp primary key, "Minute" timestamp);
create table "ResourceConsumption" ("ID_PhysicalHost" integer, "ID_Component" integer, "ID_TimeSlice" timestamp,
  "CPUSeconds" real, "ID_CPUTypeGroup" integer, "MemoryBytes" bigint);
create table "ResourceConsumptionArchive" ("ID_PhysicalHost" integer, "ID_Component" integer, "ID_TimeSlice" timestamp,
  "CPUSeconds" real, "ID_CPUTypeGroup" integer, "MemoryBytes" bigint);
create view "Consumption" as select distinct r."ID_PhysicalHost", h."ID_ServerGroup", c."ID_Application", r."ID_Component"
  from "ResourceConsumption" r join "PhysicalHost" h on h."ID_PhysicalHost" = r."ID_PhysicalHost"
  join "Component" c on c."ID_Component" = r."ID_Component";
-- Deployment demo: resource groups, their resources and the resources' SAP logon (L) and RFC server (S) groups.
create sequence "ID_ResourceGroup";
create table "Demo_ResourceGroup" ("ID_ResourceGroup" integer primary key, "Name" varchar(255),
  "EnvironmentType" varchar(32), "ComponentID" varchar(255), "Removeable" boolean, "ID_PhysicalHost" integer);
create sequence "ID_Resource";
create table "Demo_Resource" ("ID_Resource" integer primary key, "Name" varchar(255), "ResourceType" varchar(64),
  "SRMProject" varchar(255), "EnvironmentType" varchar(32), "ComponentID" varchar(255), "SID" varchar(16),
  "SysNum" integer, "InterfaceType" varchar(64), "Interface" varchar(255), "ID_ResourceGroup" integer,
  "ID_PhysicalHost" integer, "Status" integer);
create table "Demo_SAP_ServerGroup" ("ID" serial primary key, "ID_Resource" integer, "Type" char(1), "Name" varchar(255));
-- Run after new facts are copied in: adds the time slices from the first slice to the newest fact, so a slice
-- with no fact of a host shows as its gap.
create function "ResourceConsumption"() returns void as $$
  insert into "TimeSlice" select s, s - interval '15 minutes'
  from generate_series((select min(t) from (select min("ID_TimeSlice") t from "ResourceConsumption"
      union select min("ID_TimeSlice") from "TimeSlice") a),
    (select max("ID_TimeSlice") from "ResourceConsumption"), interval '15 minutes') s
  where s not in (select "ID_TimeSlice" from "TimeSlice")
$$ language sql;
-- Move the facts of the slices from $1 to $2 (slice starts) into the archive and back; each gives the number moved.
create function "Archive"(timestamp, timestamp) returns integer as $$
  with moved as (delete from "ResourceConsumption" where "ID_TimeSlice" - interval '15 minutes' between $1 and $2
    returning *), kept as (insert into "ResourceConsumptionArchive" select * from moved returning 1)
  select count(*)::integer from kept
$$ language sql;
create function "Unarchive"(timestamp, timestamp) returns integer as $$
  with moved as (delete from "ResourceConsumptionArchive" where "ID_TimeSlice" - interval '15 minutes' between $1 and $2
    returning *), kept as (insert into "ResourceConsumption" select * from moved returning 1)
  select count(*)::integer from kept
$$ language sql;
-- The analyzer's own rows: application 0 and its components, 0, and 1 and 2 for a host's idle and unattributed remainder.
insert into "Application" ("ID_Application", "Name") values (0, 'none');
insert into "Component" ("ID_Component", "ID_Application", "Name") values (0, 0, 'none'), (1, 0, 'idle'), (2, 0, 'other');
