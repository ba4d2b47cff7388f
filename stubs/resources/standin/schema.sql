-- Stand-in for the repository database's schema, which can't be had here: the tables and views
-- the repository services read, in their plainest form, with the rows a new repository holds.
-- ${OWNER} is the user whose first connect made the repository: its owner.

CREATE ALIAS RM_TYPE_HIERARCHY FOR "standin.Functions.typeHierarchy";
CREATE ALIAS BFILENAME FOR "standin.Functions.bfilename";

CREATE TABLE rm$repositories (
  schema_version VARCHAR2(100), code_version VARCHAR2(100), repository_version VARCHAR2(100),
  supports_version VARCHAR2(1), public_synonym_flag VARCHAR2(1), supports_designer VARCHAR2(1),
  supports_core VARCHAR2(1));
INSERT INTO rm$repositories VALUES ('Repository schema Release 6.1.0.0.0 - Production',
  'Repository code Release 6.1.0.0.0 - Production', 'Repository Release 6.1.0.0.0 - Production',
  'Y', 'N', 'Y', 'Y');

CREATE TABLE cdi_dictionary_version (pv_version VARCHAR2(100));
INSERT INTO cdi_dictionary_version VALUES ('Repository dictionary Version 6.1.0.0.0 - Production');

CREATE TABLE rm$info (name VARCHAR2(30), value VARCHAR2(240));
INSERT INTO rm$info VALUES ('UUID', RANDOM_UUID());
INSERT INTO rm$info VALUES ('NOTIFIER', 'N');

CREATE TABLE rm$patches (patch_name VARCHAR2(30), installed_on DATE, installed_ok VARCHAR2(1));

CREATE TABLE sdw_users (
  usr_oracle_username VARCHAR2(30) PRIMARY KEY, usr_sdd_owner VARCHAR2(1), usr_type VARCHAR2(1),
  usr_status VARCHAR2(1), usr_full_name VARCHAR2(240), usr_description VARCHAR2(240));
INSERT INTO sdw_users VALUES ('${OWNER}', 'Y', 'M', NULL, '${OWNER}', 'Repository owner');

-- The element types: enough for the type hierarchy walk; the metamodel comes later.
CREATE TABLE rm$element_types (id NUMBER(38) PRIMARY KEY, name VARCHAR2(30), product VARCHAR2(10),
  supertypes NUMBER(38));
CREATE VIEW rm_element_types AS SELECT * FROM rm$element_types;
