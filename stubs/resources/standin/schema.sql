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

-- The metamodel: element types, their properties and domains, and one association.
CREATE TABLE rm$element_types (id NUMBER(38) PRIMARY KEY, name VARCHAR2(30), product VARCHAR2(10),
  short_name VARCHAR2(10), plural_name VARCHAR2(30), supertypes NUMBER(38), display_seq_within_supertype NUMBER(38),
  abstract VARCHAR2(1), icon VARCHAR2(30), irid NUMBER(38), jr_type VARCHAR2(20), interface_flag VARCHAR2(1),
  user_extension VARCHAR2(3), versionable VARCHAR2(6), is_primary VARCHAR2(6));
CREATE VIEW rm_element_types AS SELECT * FROM rm$element_types;
CREATE TABLE rm_element_type_extensions (for_type NUMBER(38), nls_name VARCHAR2(60), nls_plural_name VARCHAR2(60),
  help_tag VARCHAR2(30));
CREATE TABLE rm_interface_implementations (interface NUMBER(38), class_implementation NUMBER(38));
INSERT INTO rm$element_types VALUES (1, 'PROPERTY', 'RM', 'PRO', 'PROPERTIES', NULL, 1, 'N', NULL, 1, 'System', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (1, 'Property', 'Properties', 'PROPERTY');
INSERT INTO rm$element_types VALUES (2, 'LINK_PROPERTY', 'RM', 'LPR', 'LINK_PROPERTIES', NULL, 2, 'N', NULL, 2, 'System', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (2, 'Link Property', 'Link Properties', 'LINK_PROPERTY');
INSERT INTO rm$element_types VALUES (10, 'ELEMENT', 'CI', 'ELE', 'ELEMENTS', NULL, 1, 'Y', NULL, 10, 'Element', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (10, 'Element', 'Elements', 'ELEMENT');
INSERT INTO rm$element_types VALUES (11, 'PRIMARY_ACCESS_ELEMENT', 'CI', 'PAE', 'PRIMARY_ACCESS_ELEMENTS', 10, 1, 'Y', NULL, 11, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (11, 'Primary Access Element', 'Primary Access Elements', 'PRIMARY_ACCESS_ELEMENT');
INSERT INTO rm$element_types VALUES (12, 'SECONDARY_ACCESS_ELEMENT', 'CI', 'SAE', 'SECONDARY_ACCESS_ELEMENTS', 10, 2, 'Y', NULL, 12, 'Element', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (12, 'Secondary Access Element', 'Secondary Access Elements', 'SECONDARY_ACCESS_ELEMENT');
INSERT INTO rm$element_types VALUES (13, 'CONTAINER_ELEMENT', 'CI', 'CNT', 'CONTAINER_ELEMENTS', 11, 1, 'Y', NULL, 13, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (13, 'Container', 'Containers', 'CONTAINER_ELEMENT');
INSERT INTO rm$element_types VALUES (14, 'FOLDER', 'CI', 'FOL', 'FOLDERS', 13, 1, 'N', NULL, 14, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (14, 'Folder', 'Folders', 'FOLDER');
INSERT INTO rm$element_types VALUES (18, 'APPLICATION_SYSTEM', 'CI', 'APP', 'APPLICATION_SYSTEMS', 13, 2, 'N', NULL, 18, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (18, 'Application System', 'Application Systems', 'APPLICATION_SYSTEM');
INSERT INTO rm$element_types VALUES (19, 'PACKAGE', 'CI', 'PCK', 'PACKAGES', 13, 3, 'N', NULL, 19, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (19, 'Project', 'Projects', 'PACKAGE');
INSERT INTO rm$element_types VALUES (15, 'FOLDER_MEMBER', 'CI', 'FMB', 'FOLDER_MEMBERS', 10, 3, 'N', NULL, 15, 'Element', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (15, 'Folder Member', 'Folder Members', 'FOLDER_MEMBER');
INSERT INTO rm$element_types VALUES (16, 'DIAGRAM', 'CI', 'DGM', 'DIAGRAMS', 11, 2, 'N', NULL, 16, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (16, 'Diagram', 'Diagrams', 'DIAGRAM');
INSERT INTO rm$element_types VALUES (17, 'DIAGRAM_ELEMENT_USAGE', 'CI', 'DEU', 'DIAGRAM_ELEMENT_USAGES', 12, 1, 'N', NULL, 17, 'Element', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (17, 'Diagram Element Usage', 'Diagram Element Usages', 'DIAGRAM_ELEMENT_USAGE');
INSERT INTO rm$element_types VALUES (20, 'ENTITY', 'CI', 'ENT', 'ENTITIES', 11, 3, 'N', NULL, 20, 'Element', 'N', 'NNY', 'Y', 'Y');
INSERT INTO rm_element_type_extensions VALUES (20, 'Entity', 'Entities', 'ENTITY');
INSERT INTO rm$element_types VALUES (21, 'ATTRIBUTE', 'CI', 'ATT', 'ATTRIBUTES', 12, 2, 'N', NULL, 21, 'Element', 'N', 'NNY', 'N', 'N');
INSERT INTO rm_element_type_extensions VALUES (21, 'Attribute', 'Attributes', 'ATTRIBUTE');
CREATE TABLE rm_data_types (id NUMBER(38) PRIMARY KEY, name VARCHAR2(30), data_type VARCHAR2(30));
CREATE TABLE rm_data_type_values (did NUMBER(38), seq NUMBER(38), dev_value VARCHAR2(60), nls_value VARCHAR2(60));
INSERT INTO rm_data_types VALUES (1, 'IDENTIFIER', 'NUMBER');
INSERT INTO rm_data_types VALUES (2, 'NAME', 'VARCHAR2');
INSERT INTO rm_data_types VALUES (3, 'DATE', 'DATE');
INSERT INTO rm_data_types VALUES (4, 'RM_MLT', 'VARCHAR2');
INSERT INTO rm_data_types VALUES (5, 'ENTITY_TYPE', 'VARCHAR2');
INSERT INTO rm_data_type_values VALUES (5, 1, 'KERNEL', 'Kernel');
INSERT INTO rm_data_type_values VALUES (5, 2, 'REFERENCE', 'Reference');
INSERT INTO rm_data_type_values VALUES (5, 3, 'INTERSECTION', 'Intersection');
INSERT INTO rm_data_types VALUES (6, 'DATATYPE', 'VARCHAR2');
INSERT INTO rm_data_type_values VALUES (6, 1, 'VARCHAR2', 'Text');
INSERT INTO rm_data_type_values VALUES (6, 2, 'NUMBER', 'Number');
INSERT INTO rm_data_type_values VALUES (6, 3, 'DATE', 'Date');
INSERT INTO rm_data_types VALUES (7, 'INTEGER', 'NUMBER');
INSERT INTO rm_data_types VALUES (8, 'FLAG', 'VARCHAR2');
INSERT INTO rm_data_type_values VALUES (8, 1, 'Y', 'Yes');
INSERT INTO rm_data_type_values VALUES (8, 2, 'N', 'No');
INSERT INTO rm_data_types VALUES (9, 'USER', 'VARCHAR2');
INSERT INTO rm_data_types VALUES (10, 'PICTURE', 'BLOB');
INSERT INTO rm_data_types VALUES (11, 'DOCUMENT', 'CLOB');
-- Properties and link properties share one table; TYPES tells them apart (PROPERTY 1, LINK_PROPERTY 2).
CREATE TABLE rm$properties (id NUMBER(38) PRIMARY KEY, name VARCHAR2(30), types NUMBER(38), of_domain NUMBER(38),
  defined_against NUMBER(38), java_datatype VARCHAR2(60), arc_no NUMBER(38), report_seq NUMBER(38), updateable VARCHAR2(1),
  displayed VARCHAR2(1), is_stored VARCHAR2(1), user_extension VARCHAR2(3), descriptor_sequence NUMBER(38),
  mandatory VARCHAR2(1), update_mode VARCHAR2(1), maintained VARCHAR2(1), sequence_in_type NUMBER(38),
  enforce_lov VARCHAR2(1), link_customised_query VARCHAR2(30), query_link_context_level NUMBER(38),
  friendly_name VARCHAR2(30), link_type NUMBER(38), aggregation VARCHAR2(10), min_cardinality NUMBER(38),
  max_cardinality NUMBER(38), transferable VARCHAR2(1), navigable VARCHAR2(1), is_owning_association VARCHAR2(1),
  sequence_in_link NUMBER(38), link_arc_no NUMBER(38));
-- A link's arc number shows as ARC_NO of the link view only; ARC_NO of a property marks an arc descriptor.
CREATE VIEW rm_properties AS SELECT id, name, types, of_domain, defined_against, java_datatype, arc_no, report_seq, updateable, displayed, is_stored, user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, enforce_lov, link_customised_query, query_link_context_level, friendly_name, link_type, aggregation, min_cardinality, max_cardinality, transferable, navigable, is_owning_association, sequence_in_link FROM rm$properties;
CREATE VIEW rm_link_properties AS SELECT id, name, types, of_domain, defined_against, java_datatype, link_arc_no arc_no, report_seq, updateable, displayed, is_stored, user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, enforce_lov, link_customised_query, query_link_context_level, friendly_name, link_type, aggregation, min_cardinality, max_cardinality, transferable, navigable, is_owning_association, sequence_in_link FROM rm$properties WHERE types = 2;
CREATE TABLE rm_property_extensions (for_property NUMBER(38), nls_name VARCHAR2(60), dev_default VARCHAR2(240),
  nls_hint VARCHAR2(240), nls_default VARCHAR2(240), display_sequence NUMBER(38), help_tag VARCHAR2(30));
CREATE TABLE rm_property_ranges (for_property NUMBER(38), lo_value VARCHAR2(60), hi_value VARCHAR2(60));
CREATE TABLE rm_property_maps (property NUMBER(38), context NUMBER(38), in_column NUMBER(38));
CREATE TABLE rm_link_descriptor_properties (property NUMBER(38), link_type NUMBER(38), sequence NUMBER(38));
CREATE TABLE rm_link_customized_query (query_name VARCHAR2(30), query_text VARCHAR2(2000));
CREATE TABLE rm_sql_tables (id NUMBER(38) PRIMARY KEY, name VARCHAR2(30));
CREATE TABLE rm_sql_columns (id NUMBER(38) PRIMARY KEY, name VARCHAR2(30), in_table NUMBER(38));
CREATE TABLE rm_expressions (id NUMBER(38) PRIMARY KEY, syntax VARCHAR2(10), text VARCHAR2(2000));
CREATE TABLE rm_expression_property_usages (property NUMBER(38), expression NUMBER(38));
CREATE TABLE rm_assertions (id NUMBER(38) PRIMARY KEY, expression NUMBER(38), classification VARCHAR2(10),
  name VARCHAR2(60), facility VARCHAR2(3), code NUMBER(38));
CREATE TABLE rm_violations (element NUMBER(38), assertion NUMBER(38), p0 VARCHAR2(240), p1 VARCHAR2(240),
  p2 VARCHAR2(240), p3 VARCHAR2(240), p4 VARCHAR2(240), p5 VARCHAR2(240), p6 VARCHAR2(240), p7 VARCHAR2(240));
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (101, 'IRID', 1, 1, 10, 101, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'N', 'S', 101, NULL);
INSERT INTO rm_property_extensions VALUES (101, 'Id', NULL, NULL, NULL, 101, 'IRID');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (102, 'IVID', 1, 1, 10, 102, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'N', 'S', 102, NULL);
INSERT INTO rm_property_extensions VALUES (102, 'Version Id', NULL, NULL, NULL, 102, 'IVID');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (103, 'TYPES', 1, 1, 10, 103, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'N', 'S', 103, NULL);
INSERT INTO rm_property_extensions VALUES (103, 'Type', NULL, NULL, NULL, 103, 'TYPES');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (104, 'NAME', 1, 2, 10, 1, 'Y', 'Y', 'Y', 'NNY', 1, 'Y', 'U', 'U', 1, NULL);
INSERT INTO rm_property_extensions VALUES (104, 'Name', NULL, 'The name of the element', NULL, 1, 'NAME');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (105, 'NUMBER_OF_TIMES_MODIFIED', 1, 7, 10, 105, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'N', 'S', 105, NULL);
INSERT INTO rm_property_extensions VALUES (105, 'Times Modified', NULL, NULL, NULL, 105, 'NUMBER_OF_TIMES_MODIFIED');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (106, 'DATE_CREATED', 1, 3, 10, 106, 'N', 'Y', 'Y', 'NNY', 0, 'N', 'N', 'S', 106, NULL);
INSERT INTO rm_property_extensions VALUES (106, 'Date Created', 'SYSDATE', NULL, 'SYSDATE', 106, 'DATE_CREATED');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (107, 'CREATED_BY', 1, 9, 10, 107, 'N', 'Y', 'Y', 'NNY', 0, 'N', 'N', 'S', 107, NULL);
INSERT INTO rm_property_extensions VALUES (107, 'Created By', NULL, NULL, NULL, 107, 'CREATED_BY');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (108, 'DATE_CHANGED', 1, 3, 10, 108, 'N', 'Y', 'Y', 'NNY', 0, 'N', 'N', 'S', 108, NULL);
INSERT INTO rm_property_extensions VALUES (108, 'Date Changed', NULL, NULL, NULL, 108, 'DATE_CHANGED');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (109, 'CHANGED_BY', 1, 9, 10, 109, 'N', 'Y', 'Y', 'NNY', 0, 'N', 'N', 'S', 109, NULL);
INSERT INTO rm_property_extensions VALUES (109, 'Changed By', NULL, NULL, NULL, 109, 'CHANGED_BY');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (110, 'SYSTEM_ELEMENT_FLAG', 1, 8, 13, 110, 'Y', 'Y', 'Y', 'NNY', 0, 'Y', 'U', 'U', 110, NULL);
INSERT INTO rm_property_extensions VALUES (110, 'System Element', 'N', NULL, 'N', 110, 'SYSTEM_ELEMENT_FLAG');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (111, 'DIAGRAM_TYPE', 1, 2, 16, 111, 'Y', 'Y', 'Y', 'NNY', 0, 'Y', 'U', 'U', 111, NULL);
INSERT INTO rm_property_extensions VALUES (111, 'Diagram Type', NULL, NULL, NULL, 111, 'DIAGRAM_TYPE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (120, 'ENTITY_TYPE', 1, 5, 20, 2, 'Y', 'Y', 'Y', 'NNY', 0, 'Y', 'U', 'U', 2, NULL);
INSERT INTO rm_property_extensions VALUES (120, 'Entity Type', 'KERNEL', 'What the entity holds', 'KERNEL', 2, 'ENTITY_TYPE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (121, 'INITIAL_VOLUME', 1, 7, 20, 3, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 3, NULL);
INSERT INTO rm_property_extensions VALUES (121, 'Initial Volume', '100', 'Rows expected at first', '100', 3, 'INITIAL_VOLUME');
INSERT INTO rm_property_ranges VALUES (121, '0', '1000000');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (122, 'DESCRIPTION', 1, 4, 20, 4, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 4, NULL);
INSERT INTO rm_property_extensions VALUES (122, 'Description', NULL, 'What the entity is for', NULL, 4, 'DESCRIPTION');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (123, 'PICTURE', 1, 10, 20, 5, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 5, NULL);
INSERT INTO rm_property_extensions VALUES (123, 'Picture', NULL, NULL, NULL, 5, 'PICTURE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (124, 'NOTES', 1, 11, 20, 6, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 6, NULL);
INSERT INTO rm_property_extensions VALUES (124, 'Notes', NULL, NULL, NULL, 6, 'NOTES');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (130, 'PARENT_IVID', 1, 1, 21, 130, 'Y', 'N', 'Y', 'NNY', 0, 'N', 'N', 'S', 130, NULL);
INSERT INTO rm_property_extensions VALUES (130, 'Parent Version', NULL, NULL, NULL, 130, 'PARENT_IVID');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (131, 'DATATYPE', 1, 6, 21, 2, 'Y', 'Y', 'Y', 'NNY', 0, 'Y', 'U', 'U', 2, NULL);
INSERT INTO rm_property_extensions VALUES (131, 'Datatype', 'VARCHAR2', NULL, 'VARCHAR2', 2, 'DATATYPE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (132, 'MAXIMUM_LENGTH', 1, 7, 21, 3, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 3, NULL);
INSERT INTO rm_property_extensions VALUES (132, 'Maximum Length', '30', NULL, '30', 3, 'MAXIMUM_LENGTH');
INSERT INTO rm_property_ranges VALUES (132, '1', '4000');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (133, 'SEQUENCE_NUMBER', 1, 7, 21, 4, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 4, NULL);
INSERT INTO rm_property_extensions VALUES (133, 'Sequence', NULL, NULL, NULL, 4, 'SEQUENCE_NUMBER');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (134, 'PARENT_ARC', 1, 2, 21, 5, 'Y', 'N', 'Y', 'NNY', 0, 'N', 'U', 'U', 5, 1);
INSERT INTO rm_property_extensions VALUES (134, 'Parent', NULL, NULL, NULL, 5, 'PARENT_ARC');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (150, 'FOLDER_REFERENCE', 1, 1, 15, 150, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'U', 'U', 150, NULL);
INSERT INTO rm_property_extensions VALUES (150, 'Folder', NULL, NULL, NULL, 150, 'FOLDER_REFERENCE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (151, 'MEMBER_OBJECT', 1, 1, 15, 151, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'U', 'U', 151, NULL);
INSERT INTO rm_property_extensions VALUES (151, 'Member', NULL, NULL, NULL, 151, 'MEMBER_OBJECT');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (152, 'OWNERSHIP_FLAG', 1, 8, 15, 152, 'Y', 'Y', 'Y', 'NNY', 0, 'Y', 'U', 'U', 152, NULL);
INSERT INTO rm_property_extensions VALUES (152, 'Owned', 'Y', NULL, 'Y', 152, 'OWNERSHIP_FLAG');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (153, 'PARENT_IVID', 1, 1, 15, 153, 'Y', 'N', 'Y', 'NNY', 0, 'N', 'U', 'U', 153, NULL);
INSERT INTO rm_property_extensions VALUES (153, 'Folder Version', NULL, NULL, NULL, 153, 'PARENT_IVID');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (154, 'VISIBILITY', 1, 8, 15, 154, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 154, NULL);
INSERT INTO rm_property_extensions VALUES (154, 'Visible', 'Y', NULL, 'Y', 154, 'VISIBILITY');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (160, 'DIAGRAM_REFERENCE', 1, 1, 17, 160, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'U', 'U', 160, NULL);
INSERT INTO rm_property_extensions VALUES (160, 'Diagram', NULL, NULL, NULL, 160, 'DIAGRAM_REFERENCE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (161, 'CIELEMENT_REFERENCE', 1, 1, 17, 161, 'Y', 'N', 'Y', 'NNY', 0, 'Y', 'U', 'U', 161, NULL);
INSERT INTO rm_property_extensions VALUES (161, 'Element', NULL, NULL, NULL, 161, 'CIELEMENT_REFERENCE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (162, 'ELEMENT_TYPE_NAME', 1, 2, 17, 162, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 162, NULL);
INSERT INTO rm_property_extensions VALUES (162, 'Element Type', NULL, NULL, NULL, 162, 'ELEMENT_TYPE_NAME');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (163, 'ELEMENT_TYPE_FOR', 1, 2, 17, 163, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 163, NULL);
INSERT INTO rm_property_extensions VALUES (163, 'Element Type For', NULL, NULL, NULL, 163, 'ELEMENT_TYPE_FOR');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (164, 'SEQUENCE', 1, 7, 17, 164, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 164, NULL);
INSERT INTO rm_property_extensions VALUES (164, 'Sequence', NULL, NULL, NULL, 164, 'SEQUENCE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, arc_no) VALUES (165, 'NUMBER_OF_TIMES', 1, 7, 17, 165, 'Y', 'Y', 'Y', 'NNY', 0, 'N', 'U', 'U', 165, NULL);
INSERT INTO rm_property_extensions VALUES (165, 'Number Of Times', NULL, NULL, NULL, 165, 'NUMBER_OF_TIMES');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, friendly_name, link_type,
  aggregation, min_cardinality, max_cardinality, transferable, navigable, is_owning_association, sequence_in_link, link_arc_no) VALUES (140, 'PAC_REFERENCE', 2, 1, 21, -1, 'Y', 'Y', 'Y', 'NNY', 0, 'Y', 'N', 'U', -1, 'ENTITY', 1, NULL, 0, 999999, 'Y', 'Y', 'Y', 1, 1);
INSERT INTO rm_property_extensions VALUES (140, 'Entity', NULL, NULL, NULL, 140, 'PAC_REFERENCE');
INSERT INTO rm$properties (id, name, types, of_domain, defined_against, report_seq, updateable, displayed, is_stored,
  user_extension, descriptor_sequence, mandatory, update_mode, maintained, sequence_in_type, friendly_name, link_type,
  aggregation, min_cardinality, max_cardinality, transferable, navigable, is_owning_association, sequence_in_link, link_arc_no) VALUES (141, 'IRID', 2, 1, 20, -1, 'Y', 'Y', 'N', 'NNY', 0, 'N', 'N', 'U', -1, 'ATTRIBUTES', 1, 'STRONG', 1, 1, 'Y', 'Y', 'Y', 1, NULL);
INSERT INTO rm_property_extensions VALUES (141, 'Attributes', NULL, NULL, NULL, 141, 'IRID');
INSERT INTO rm_link_descriptor_properties VALUES (104, 1, 1);
INSERT INTO rm_property_maps VALUES (101, 10, NULL);
INSERT INTO rm_property_maps VALUES (102, 10, NULL);
INSERT INTO rm_property_maps VALUES (103, 10, NULL);
INSERT INTO rm_property_maps VALUES (104, 10, NULL);
INSERT INTO rm_property_maps VALUES (105, 10, NULL);
INSERT INTO rm_property_maps VALUES (106, 10, NULL);
INSERT INTO rm_property_maps VALUES (107, 10, NULL);
INSERT INTO rm_property_maps VALUES (108, 10, NULL);
INSERT INTO rm_property_maps VALUES (109, 10, NULL);
INSERT INTO rm_property_maps VALUES (101, 11, NULL);
INSERT INTO rm_property_maps VALUES (102, 11, NULL);
INSERT INTO rm_property_maps VALUES (103, 11, NULL);
INSERT INTO rm_property_maps VALUES (104, 11, NULL);
INSERT INTO rm_property_maps VALUES (105, 11, NULL);
INSERT INTO rm_property_maps VALUES (106, 11, NULL);
INSERT INTO rm_property_maps VALUES (107, 11, NULL);
INSERT INTO rm_property_maps VALUES (108, 11, NULL);
INSERT INTO rm_property_maps VALUES (109, 11, NULL);
INSERT INTO rm_property_maps VALUES (101, 12, NULL);
INSERT INTO rm_property_maps VALUES (102, 12, NULL);
INSERT INTO rm_property_maps VALUES (103, 12, NULL);
INSERT INTO rm_property_maps VALUES (104, 12, NULL);
INSERT INTO rm_property_maps VALUES (105, 12, NULL);
INSERT INTO rm_property_maps VALUES (106, 12, NULL);
INSERT INTO rm_property_maps VALUES (107, 12, NULL);
INSERT INTO rm_property_maps VALUES (108, 12, NULL);
INSERT INTO rm_property_maps VALUES (109, 12, NULL);
INSERT INTO rm_property_maps VALUES (101, 13, NULL);
INSERT INTO rm_property_maps VALUES (102, 13, NULL);
INSERT INTO rm_property_maps VALUES (103, 13, NULL);
INSERT INTO rm_property_maps VALUES (104, 13, NULL);
INSERT INTO rm_property_maps VALUES (105, 13, NULL);
INSERT INTO rm_property_maps VALUES (106, 13, NULL);
INSERT INTO rm_property_maps VALUES (107, 13, NULL);
INSERT INTO rm_property_maps VALUES (108, 13, NULL);
INSERT INTO rm_property_maps VALUES (109, 13, NULL);
INSERT INTO rm_property_maps VALUES (110, 13, NULL);
INSERT INTO rm_sql_tables VALUES (914, 'CI_FOLDERS');
INSERT INTO rm_sql_columns VALUES (1001, 'IRID', 914);
INSERT INTO rm_property_maps VALUES (101, 14, 1001);
INSERT INTO rm_sql_columns VALUES (1002, 'IVID', 914);
INSERT INTO rm_property_maps VALUES (102, 14, 1002);
INSERT INTO rm_sql_columns VALUES (1003, 'TYPES', 914);
INSERT INTO rm_property_maps VALUES (103, 14, 1003);
INSERT INTO rm_sql_columns VALUES (1004, 'NAME', 914);
INSERT INTO rm_property_maps VALUES (104, 14, 1004);
INSERT INTO rm_sql_columns VALUES (1005, 'NUMBER_OF_TIMES_MODIFIED', 914);
INSERT INTO rm_property_maps VALUES (105, 14, 1005);
INSERT INTO rm_sql_columns VALUES (1006, 'DATE_CREATED', 914);
INSERT INTO rm_property_maps VALUES (106, 14, 1006);
INSERT INTO rm_sql_columns VALUES (1007, 'CREATED_BY', 914);
INSERT INTO rm_property_maps VALUES (107, 14, 1007);
INSERT INTO rm_sql_columns VALUES (1008, 'DATE_CHANGED', 914);
INSERT INTO rm_property_maps VALUES (108, 14, 1008);
INSERT INTO rm_sql_columns VALUES (1009, 'CHANGED_BY', 914);
INSERT INTO rm_property_maps VALUES (109, 14, 1009);
INSERT INTO rm_sql_columns VALUES (1010, 'SYSTEM_ELEMENT_FLAG', 914);
INSERT INTO rm_property_maps VALUES (110, 14, 1010);
INSERT INTO rm_sql_tables VALUES (918, 'CI_APPLICATION_SYSTEMS');
INSERT INTO rm_sql_columns VALUES (1011, 'IRID', 918);
INSERT INTO rm_property_maps VALUES (101, 18, 1011);
INSERT INTO rm_sql_columns VALUES (1012, 'IVID', 918);
INSERT INTO rm_property_maps VALUES (102, 18, 1012);
INSERT INTO rm_sql_columns VALUES (1013, 'TYPES', 918);
INSERT INTO rm_property_maps VALUES (103, 18, 1013);
INSERT INTO rm_sql_columns VALUES (1014, 'NAME', 918);
INSERT INTO rm_property_maps VALUES (104, 18, 1014);
INSERT INTO rm_sql_columns VALUES (1015, 'NUMBER_OF_TIMES_MODIFIED', 918);
INSERT INTO rm_property_maps VALUES (105, 18, 1015);
INSERT INTO rm_sql_columns VALUES (1016, 'DATE_CREATED', 918);
INSERT INTO rm_property_maps VALUES (106, 18, 1016);
INSERT INTO rm_sql_columns VALUES (1017, 'CREATED_BY', 918);
INSERT INTO rm_property_maps VALUES (107, 18, 1017);
INSERT INTO rm_sql_columns VALUES (1018, 'DATE_CHANGED', 918);
INSERT INTO rm_property_maps VALUES (108, 18, 1018);
INSERT INTO rm_sql_columns VALUES (1019, 'CHANGED_BY', 918);
INSERT INTO rm_property_maps VALUES (109, 18, 1019);
INSERT INTO rm_sql_columns VALUES (1020, 'SYSTEM_ELEMENT_FLAG', 918);
INSERT INTO rm_property_maps VALUES (110, 18, 1020);
INSERT INTO rm_sql_tables VALUES (919, 'CI_PACKAGES');
INSERT INTO rm_sql_columns VALUES (1021, 'IRID', 919);
INSERT INTO rm_property_maps VALUES (101, 19, 1021);
INSERT INTO rm_sql_columns VALUES (1022, 'IVID', 919);
INSERT INTO rm_property_maps VALUES (102, 19, 1022);
INSERT INTO rm_sql_columns VALUES (1023, 'TYPES', 919);
INSERT INTO rm_property_maps VALUES (103, 19, 1023);
INSERT INTO rm_sql_columns VALUES (1024, 'NAME', 919);
INSERT INTO rm_property_maps VALUES (104, 19, 1024);
INSERT INTO rm_sql_columns VALUES (1025, 'NUMBER_OF_TIMES_MODIFIED', 919);
INSERT INTO rm_property_maps VALUES (105, 19, 1025);
INSERT INTO rm_sql_columns VALUES (1026, 'DATE_CREATED', 919);
INSERT INTO rm_property_maps VALUES (106, 19, 1026);
INSERT INTO rm_sql_columns VALUES (1027, 'CREATED_BY', 919);
INSERT INTO rm_property_maps VALUES (107, 19, 1027);
INSERT INTO rm_sql_columns VALUES (1028, 'DATE_CHANGED', 919);
INSERT INTO rm_property_maps VALUES (108, 19, 1028);
INSERT INTO rm_sql_columns VALUES (1029, 'CHANGED_BY', 919);
INSERT INTO rm_property_maps VALUES (109, 19, 1029);
INSERT INTO rm_sql_columns VALUES (1030, 'SYSTEM_ELEMENT_FLAG', 919);
INSERT INTO rm_property_maps VALUES (110, 19, 1030);
INSERT INTO rm_sql_tables VALUES (915, 'SDD_FOLDER_MEMBERS');
INSERT INTO rm_sql_columns VALUES (1031, 'IRID', 915);
INSERT INTO rm_property_maps VALUES (101, 15, 1031);
INSERT INTO rm_sql_columns VALUES (1032, 'IVID', 915);
INSERT INTO rm_property_maps VALUES (102, 15, 1032);
INSERT INTO rm_sql_columns VALUES (1033, 'TYPES', 915);
INSERT INTO rm_property_maps VALUES (103, 15, 1033);
INSERT INTO rm_sql_columns VALUES (1034, 'NAME', 915);
INSERT INTO rm_property_maps VALUES (104, 15, 1034);
INSERT INTO rm_sql_columns VALUES (1035, 'NUMBER_OF_TIMES_MODIFIED', 915);
INSERT INTO rm_property_maps VALUES (105, 15, 1035);
INSERT INTO rm_sql_columns VALUES (1036, 'DATE_CREATED', 915);
INSERT INTO rm_property_maps VALUES (106, 15, 1036);
INSERT INTO rm_sql_columns VALUES (1037, 'CREATED_BY', 915);
INSERT INTO rm_property_maps VALUES (107, 15, 1037);
INSERT INTO rm_sql_columns VALUES (1038, 'DATE_CHANGED', 915);
INSERT INTO rm_property_maps VALUES (108, 15, 1038);
INSERT INTO rm_sql_columns VALUES (1039, 'CHANGED_BY', 915);
INSERT INTO rm_property_maps VALUES (109, 15, 1039);
INSERT INTO rm_sql_columns VALUES (1040, 'FOLDER_REFERENCE', 915);
INSERT INTO rm_property_maps VALUES (150, 15, 1040);
INSERT INTO rm_sql_columns VALUES (1041, 'MEMBER_OBJECT', 915);
INSERT INTO rm_property_maps VALUES (151, 15, 1041);
INSERT INTO rm_sql_columns VALUES (1042, 'OWNERSHIP_FLAG', 915);
INSERT INTO rm_property_maps VALUES (152, 15, 1042);
INSERT INTO rm_sql_columns VALUES (1043, 'PARENT_IVID', 915);
INSERT INTO rm_property_maps VALUES (153, 15, 1043);
INSERT INTO rm_sql_columns VALUES (1044, 'VISIBILITY', 915);
INSERT INTO rm_property_maps VALUES (154, 15, 1044);
INSERT INTO rm_sql_tables VALUES (916, 'CI_DIAGRAMS');
INSERT INTO rm_sql_columns VALUES (1045, 'IRID', 916);
INSERT INTO rm_property_maps VALUES (101, 16, 1045);
INSERT INTO rm_sql_columns VALUES (1046, 'IVID', 916);
INSERT INTO rm_property_maps VALUES (102, 16, 1046);
INSERT INTO rm_sql_columns VALUES (1047, 'TYPES', 916);
INSERT INTO rm_property_maps VALUES (103, 16, 1047);
INSERT INTO rm_sql_columns VALUES (1048, 'NAME', 916);
INSERT INTO rm_property_maps VALUES (104, 16, 1048);
INSERT INTO rm_sql_columns VALUES (1049, 'NUMBER_OF_TIMES_MODIFIED', 916);
INSERT INTO rm_property_maps VALUES (105, 16, 1049);
INSERT INTO rm_sql_columns VALUES (1050, 'DATE_CREATED', 916);
INSERT INTO rm_property_maps VALUES (106, 16, 1050);
INSERT INTO rm_sql_columns VALUES (1051, 'CREATED_BY', 916);
INSERT INTO rm_property_maps VALUES (107, 16, 1051);
INSERT INTO rm_sql_columns VALUES (1052, 'DATE_CHANGED', 916);
INSERT INTO rm_property_maps VALUES (108, 16, 1052);
INSERT INTO rm_sql_columns VALUES (1053, 'CHANGED_BY', 916);
INSERT INTO rm_property_maps VALUES (109, 16, 1053);
INSERT INTO rm_sql_columns VALUES (1054, 'DIAGRAM_TYPE', 916);
INSERT INTO rm_property_maps VALUES (111, 16, 1054);
INSERT INTO rm_sql_tables VALUES (917, 'CI_DIAGRAM_ELEMENT_USAGES');
INSERT INTO rm_sql_columns VALUES (1055, 'IRID', 917);
INSERT INTO rm_property_maps VALUES (101, 17, 1055);
INSERT INTO rm_sql_columns VALUES (1056, 'IVID', 917);
INSERT INTO rm_property_maps VALUES (102, 17, 1056);
INSERT INTO rm_sql_columns VALUES (1057, 'TYPES', 917);
INSERT INTO rm_property_maps VALUES (103, 17, 1057);
INSERT INTO rm_sql_columns VALUES (1058, 'NAME', 917);
INSERT INTO rm_property_maps VALUES (104, 17, 1058);
INSERT INTO rm_sql_columns VALUES (1059, 'NUMBER_OF_TIMES_MODIFIED', 917);
INSERT INTO rm_property_maps VALUES (105, 17, 1059);
INSERT INTO rm_sql_columns VALUES (1060, 'DATE_CREATED', 917);
INSERT INTO rm_property_maps VALUES (106, 17, 1060);
INSERT INTO rm_sql_columns VALUES (1061, 'CREATED_BY', 917);
INSERT INTO rm_property_maps VALUES (107, 17, 1061);
INSERT INTO rm_sql_columns VALUES (1062, 'DATE_CHANGED', 917);
INSERT INTO rm_property_maps VALUES (108, 17, 1062);
INSERT INTO rm_sql_columns VALUES (1063, 'CHANGED_BY', 917);
INSERT INTO rm_property_maps VALUES (109, 17, 1063);
INSERT INTO rm_sql_columns VALUES (1064, 'DIAGRAM_REFERENCE', 917);
INSERT INTO rm_property_maps VALUES (160, 17, 1064);
INSERT INTO rm_sql_columns VALUES (1065, 'CIELEMENT_REFERENCE', 917);
INSERT INTO rm_property_maps VALUES (161, 17, 1065);
INSERT INTO rm_sql_columns VALUES (1066, 'ELEMENT_TYPE_NAME', 917);
INSERT INTO rm_property_maps VALUES (162, 17, 1066);
INSERT INTO rm_sql_columns VALUES (1067, 'ELEMENT_TYPE_FOR', 917);
INSERT INTO rm_property_maps VALUES (163, 17, 1067);
INSERT INTO rm_sql_columns VALUES (1068, 'SEQUENCE', 917);
INSERT INTO rm_property_maps VALUES (164, 17, 1068);
INSERT INTO rm_sql_columns VALUES (1069, 'NUMBER_OF_TIMES', 917);
INSERT INTO rm_property_maps VALUES (165, 17, 1069);
INSERT INTO rm_sql_tables VALUES (920, 'CI_ENTITIES');
INSERT INTO rm_sql_columns VALUES (1070, 'IRID', 920);
INSERT INTO rm_property_maps VALUES (101, 20, 1070);
INSERT INTO rm_sql_columns VALUES (1071, 'IVID', 920);
INSERT INTO rm_property_maps VALUES (102, 20, 1071);
INSERT INTO rm_sql_columns VALUES (1072, 'TYPES', 920);
INSERT INTO rm_property_maps VALUES (103, 20, 1072);
INSERT INTO rm_sql_columns VALUES (1073, 'NAME', 920);
INSERT INTO rm_property_maps VALUES (104, 20, 1073);
INSERT INTO rm_sql_columns VALUES (1074, 'NUMBER_OF_TIMES_MODIFIED', 920);
INSERT INTO rm_property_maps VALUES (105, 20, 1074);
INSERT INTO rm_sql_columns VALUES (1075, 'DATE_CREATED', 920);
INSERT INTO rm_property_maps VALUES (106, 20, 1075);
INSERT INTO rm_sql_columns VALUES (1076, 'CREATED_BY', 920);
INSERT INTO rm_property_maps VALUES (107, 20, 1076);
INSERT INTO rm_sql_columns VALUES (1077, 'DATE_CHANGED', 920);
INSERT INTO rm_property_maps VALUES (108, 20, 1077);
INSERT INTO rm_sql_columns VALUES (1078, 'CHANGED_BY', 920);
INSERT INTO rm_property_maps VALUES (109, 20, 1078);
INSERT INTO rm_sql_columns VALUES (1079, 'ENTITY_TYPE', 920);
INSERT INTO rm_property_maps VALUES (120, 20, 1079);
INSERT INTO rm_sql_columns VALUES (1080, 'INITIAL_VOLUME', 920);
INSERT INTO rm_property_maps VALUES (121, 20, 1080);
INSERT INTO rm_property_maps VALUES (122, 20, NULL);
INSERT INTO rm_sql_columns VALUES (1081, 'PICTURE', 920);
INSERT INTO rm_property_maps VALUES (123, 20, 1081);
INSERT INTO rm_sql_columns VALUES (1082, 'NOTES', 920);
INSERT INTO rm_property_maps VALUES (124, 20, 1082);
INSERT INTO rm_property_maps VALUES (141, 20, NULL);
INSERT INTO rm_sql_tables VALUES (921, 'CI_ATTRIBUTES');
INSERT INTO rm_sql_columns VALUES (1083, 'IRID', 921);
INSERT INTO rm_property_maps VALUES (101, 21, 1083);
INSERT INTO rm_sql_columns VALUES (1084, 'IVID', 921);
INSERT INTO rm_property_maps VALUES (102, 21, 1084);
INSERT INTO rm_sql_columns VALUES (1085, 'TYPES', 921);
INSERT INTO rm_property_maps VALUES (103, 21, 1085);
INSERT INTO rm_sql_columns VALUES (1086, 'NAME', 921);
INSERT INTO rm_property_maps VALUES (104, 21, 1086);
INSERT INTO rm_sql_columns VALUES (1087, 'NUMBER_OF_TIMES_MODIFIED', 921);
INSERT INTO rm_property_maps VALUES (105, 21, 1087);
INSERT INTO rm_sql_columns VALUES (1088, 'DATE_CREATED', 921);
INSERT INTO rm_property_maps VALUES (106, 21, 1088);
INSERT INTO rm_sql_columns VALUES (1089, 'CREATED_BY', 921);
INSERT INTO rm_property_maps VALUES (107, 21, 1089);
INSERT INTO rm_sql_columns VALUES (1090, 'DATE_CHANGED', 921);
INSERT INTO rm_property_maps VALUES (108, 21, 1090);
INSERT INTO rm_sql_columns VALUES (1091, 'CHANGED_BY', 921);
INSERT INTO rm_property_maps VALUES (109, 21, 1091);
INSERT INTO rm_sql_columns VALUES (1092, 'PARENT_IVID', 921);
INSERT INTO rm_property_maps VALUES (130, 21, 1092);
INSERT INTO rm_sql_columns VALUES (1093, 'DATATYPE', 921);
INSERT INTO rm_property_maps VALUES (131, 21, 1093);
INSERT INTO rm_sql_columns VALUES (1094, 'MAXIMUM_LENGTH', 921);
INSERT INTO rm_property_maps VALUES (132, 21, 1094);
INSERT INTO rm_sql_columns VALUES (1095, 'SEQUENCE_NUMBER', 921);
INSERT INTO rm_property_maps VALUES (133, 21, 1095);
INSERT INTO rm_sql_columns VALUES (1096, 'PARENT_ARC', 921);
INSERT INTO rm_property_maps VALUES (134, 21, 1096);
INSERT INTO rm_property_maps VALUES (140, 21, NULL);
-- The instances: a table per concrete element type under the name of the type's view, and views over
-- the tables of the subtypes for the abstract types.
CREATE TABLE standin$element_tables (type_id NUMBER(38) PRIMARY KEY, table_name VARCHAR2(30));
CREATE TABLE ci_folders (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), SYSTEM_ELEMENT_FLAG VARCHAR2(1), id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (14, 'CI_FOLDERS');
CREATE TABLE ci_application_systems (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), SYSTEM_ELEMENT_FLAG VARCHAR2(1), id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (18, 'CI_APPLICATION_SYSTEMS');
CREATE TABLE ci_packages (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), SYSTEM_ELEMENT_FLAG VARCHAR2(1), id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (19, 'CI_PACKAGES');
CREATE TABLE sdd_folder_members (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), FOLDER_REFERENCE NUMBER(38), MEMBER_OBJECT NUMBER(38), OWNERSHIP_FLAG VARCHAR2(1), PARENT_IVID NUMBER(38), VISIBILITY VARCHAR2(1), id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (15, 'SDD_FOLDER_MEMBERS');
CREATE VIEW ci_folder_members AS SELECT * FROM sdd_folder_members;
CREATE TABLE ci_diagrams (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), DIAGRAM_TYPE VARCHAR2(240), id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (16, 'CI_DIAGRAMS');
CREATE TABLE ci_diagram_element_usages (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), DIAGRAM_REFERENCE NUMBER(38), CIELEMENT_REFERENCE NUMBER(38), ELEMENT_TYPE_NAME VARCHAR2(240), ELEMENT_TYPE_FOR VARCHAR2(240), SEQUENCE NUMBER(38), NUMBER_OF_TIMES NUMBER(38), id NUMBER(38) GENERATED ALWAYS AS (irid), diagram_ref NUMBER(38) GENERATED ALWAYS AS (diagram_reference));
INSERT INTO standin$element_tables VALUES (17, 'CI_DIAGRAM_ELEMENT_USAGES');
CREATE SYNONYM sdd_deu FOR ci_diagram_element_usages;
CREATE TABLE ci_entities (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), ENTITY_TYPE VARCHAR2(30), INITIAL_VOLUME NUMBER(38), PICTURE BLOB, NOTES CLOB, id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (20, 'CI_ENTITIES');
CREATE TABLE ci_attributes (IRID NUMBER(38), IVID NUMBER(38), TYPES NUMBER(38), NAME VARCHAR2(240), NUMBER_OF_TIMES_MODIFIED NUMBER(38), DATE_CREATED DATE, CREATED_BY VARCHAR2(30), DATE_CHANGED DATE, CHANGED_BY VARCHAR2(30), PARENT_IVID NUMBER(38), DATATYPE VARCHAR2(30), MAXIMUM_LENGTH NUMBER(38), SEQUENCE_NUMBER NUMBER(38), PARENT_ARC VARCHAR2(240), PAC_REFERENCE NUMBER(38), id NUMBER(38) GENERATED ALWAYS AS (irid));
INSERT INTO standin$element_tables VALUES (21, 'CI_ATTRIBUTES');
CREATE VIEW ci_elements AS SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_folders
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_application_systems
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_packages
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, FOLDER_REFERENCE, MEMBER_OBJECT, OWNERSHIP_FLAG, PARENT_IVID, VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM sdd_folder_members
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_diagrams
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, DIAGRAM_REFERENCE, CIELEMENT_REFERENCE, ELEMENT_TYPE_NAME, ELEMENT_TYPE_FOR, SEQUENCE, NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_diagram_element_usages
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, ENTITY_TYPE, INITIAL_VOLUME, PICTURE, NOTES, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_entities
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, CAST(NULL AS NUMBER(38)) FOLDER_REFERENCE, CAST(NULL AS NUMBER(38)) MEMBER_OBJECT, CAST(NULL AS VARCHAR2(1)) OWNERSHIP_FLAG, PARENT_IVID, CAST(NULL AS VARCHAR2(1)) VISIBILITY, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES, DATATYPE, MAXIMUM_LENGTH, SEQUENCE_NUMBER, PARENT_ARC, PAC_REFERENCE FROM ci_attributes;
CREATE VIEW ci_primary_access_elements AS SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES FROM ci_folders
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES FROM ci_application_systems
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES FROM ci_packages
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, DIAGRAM_TYPE, CAST(NULL AS VARCHAR2(30)) ENTITY_TYPE, CAST(NULL AS NUMBER(38)) INITIAL_VOLUME, CAST(NULL AS BLOB) PICTURE, CAST(NULL AS CLOB) NOTES FROM ci_diagrams
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS VARCHAR2(1)) SYSTEM_ELEMENT_FLAG, CAST(NULL AS VARCHAR2(240)) DIAGRAM_TYPE, ENTITY_TYPE, INITIAL_VOLUME, PICTURE, NOTES FROM ci_entities;
CREATE VIEW ci_secondary_access_elements AS SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, DIAGRAM_REFERENCE, CIELEMENT_REFERENCE, ELEMENT_TYPE_NAME, ELEMENT_TYPE_FOR, SEQUENCE, NUMBER_OF_TIMES, CAST(NULL AS NUMBER(38)) PARENT_IVID, CAST(NULL AS VARCHAR2(30)) DATATYPE, CAST(NULL AS NUMBER(38)) MAXIMUM_LENGTH, CAST(NULL AS NUMBER(38)) SEQUENCE_NUMBER, CAST(NULL AS VARCHAR2(240)) PARENT_ARC, CAST(NULL AS NUMBER(38)) PAC_REFERENCE FROM ci_diagram_element_usages
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, CAST(NULL AS NUMBER(38)) DIAGRAM_REFERENCE, CAST(NULL AS NUMBER(38)) CIELEMENT_REFERENCE, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_NAME, CAST(NULL AS VARCHAR2(240)) ELEMENT_TYPE_FOR, CAST(NULL AS NUMBER(38)) SEQUENCE, CAST(NULL AS NUMBER(38)) NUMBER_OF_TIMES, PARENT_IVID, DATATYPE, MAXIMUM_LENGTH, SEQUENCE_NUMBER, PARENT_ARC, PAC_REFERENCE FROM ci_attributes;
CREATE VIEW ci_container_elements AS SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG FROM ci_folders
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG FROM ci_application_systems
  UNION ALL SELECT IRID, IVID, TYPES, NAME, NUMBER_OF_TIMES_MODIFIED, DATE_CREATED, CREATED_BY, DATE_CHANGED, CHANGED_BY, SYSTEM_ELEMENT_FLAG FROM ci_packages;
CREATE VIEW sdd_folders AS SELECT c.*, c.created_by owning_user FROM ci_container_elements c;
-- The root views: the containers no other container owns.
CREATE VIEW ci_root_container_elements AS SELECT * FROM ci_container_elements c WHERE NOT EXISTS (SELECT 1 FROM sdd_folder_members m
  WHERE m.member_object = c.irid AND m.ownership_flag = 'Y');
CREATE VIEW ci_root_folders AS SELECT * FROM ci_folders c WHERE NOT EXISTS (SELECT 1 FROM sdd_folder_members m
  WHERE m.member_object = c.irid AND m.ownership_flag = 'Y');
CREATE VIEW ci_root_application_systems AS SELECT * FROM ci_application_systems c WHERE NOT EXISTS (SELECT 1 FROM sdd_folder_members m
  WHERE m.member_object = c.irid AND m.ownership_flag = 'Y');
CREATE VIEW ci_root_packages AS SELECT * FROM ci_packages c WHERE NOT EXISTS (SELECT 1 FROM sdd_folder_members m
  WHERE m.member_object = c.irid AND m.ownership_flag = 'Y');

-- Object versions and the text lines of multi-line text properties.
CREATE TABLE sdd_object_versions (irid NUMBER(38), ivid NUMBER(38) PRIMARY KEY, name VARCHAR2(240),
  vlabel VARCHAR2(60), logical_type_id NUMBER(38), wastebasket VARCHAR2(1) DEFAULT 'N', state VARCHAR2(1),
  obj_notm NUMBER(38), obj_notm_when_analyzed NUMBER(38));
CREATE VIEW i$sdd_object_versions AS SELECT * FROM sdd_object_versions;
CREATE TABLE rm_text_lines (txt_ref NUMBER(38), txt_seq NUMBER(38), txt_type VARCHAR2(30), txt_text VARCHAR2(2000),
  element_type_for VARCHAR2(10), parent_ivid NUMBER(38));
CREATE VIEW i$rm_text_lines AS SELECT * FROM rm_text_lines;

-- Ids the repository hands out, work areas, and what users may do.
CREATE SEQUENCE rm$ids START WITH 100000;
CREATE TABLE sdd_workareas (irid NUMBER(38) PRIMARY KEY, name VARCHAR2(240) UNIQUE, owner VARCHAR2(30),
  private_cfg_irid NUMBER(38), private_cfg_ivid NUMBER(38));
CREATE VIEW i$sdd_workareas AS SELECT * FROM sdd_workareas;
ALTER TABLE sdw_users ADD usr_sys_privs VARCHAR2(19) DEFAULT 'NNNNNNNNNNNNNNNNNNN';
UPDATE sdw_users SET usr_sys_privs = 'YYYYYYYYYYYYYYYYYYY' WHERE usr_sdd_owner = 'Y';
-- Access rights of a user on a container and what it holds (DEL ADM INS SEL UPD VER CMP UPD_SPEC);
-- the owner holds all of them.
CREATE TABLE sdd_acc_rights (object_irid NUMBER(38), grantee VARCHAR2(30), rights VARCHAR2(8));

-- A failed close of an activity leaves its violations for the session that closed it.
DROP TABLE rm_violations;
CREATE TABLE rm$violations (session_id NUMBER(38), element NUMBER(38), assertion NUMBER(38), p0 VARCHAR2(240),
  p1 VARCHAR2(240), p2 VARCHAR2(240), p3 VARCHAR2(240), p4 VARCHAR2(240), p5 VARCHAR2(240), p6 VARCHAR2(240),
  p7 VARCHAR2(240));
CREATE VIEW rm_violations AS SELECT element, assertion, p0, p1, p2, p3, p4, p5, p6, p7 FROM rm$violations
  WHERE session_id = SESSION_ID();
INSERT INTO rm_expressions VALUES (1, 'TEXT', 'A mandatory property of an element has a value');
INSERT INTO rm_assertions VALUES (1, 1, 'ERROR', 'MANDATORY_PROPERTY', 'CDR', 21001);
CREATE TABLE sdd_configuration_members (config_irid NUMBER(38), config_ivid NUMBER(38), object_irid NUMBER(38),
  object_ivid NUMBER(38));
CREATE VIEW i$sdd_configuration_members AS SELECT * FROM sdd_configuration_members;

-- Versions: a version is checked in on a branch at a sequence, and the edges between versions
-- record how each came from another (C checkout, L locked checkout, B branch, M merge).
ALTER TABLE sdd_object_versions ADD branch_id NUMBER(38);
ALTER TABLE sdd_object_versions ADD sequence_in_branch NUMBER(38);
ALTER TABLE sdd_object_versions ADD notes VARCHAR2(2000);
ALTER TABLE sdd_object_versions ADD locked VARCHAR2(1) DEFAULT 'N';
ALTER TABLE sdd_object_versions ADD table_irid NUMBER(38);
CREATE TABLE sdd_branches (branch_id NUMBER(38) PRIMARY KEY, name VARCHAR2(60) UNIQUE);
INSERT INTO sdd_branches VALUES (0, 'MAIN');
CREATE VIEW i$sdd_branches AS SELECT * FROM sdd_branches;
CREATE TABLE sdd_version_associations (irid NUMBER(38), from_ivid NUMBER(38), to_ivid NUMBER(38),
  edge_kind VARCHAR2(1), created_by VARCHAR2(30), date_created DATE, date_changed DATE, notes VARCHAR2(2000),
  branch_id NUMBER(38), edge_sequence NUMBER(38));
CREATE TABLE sdd_policies (name VARCHAR2(60) PRIMARY KEY, value VARCHAR2(10));
INSERT INTO sdd_policies VALUES ('COPY_DEPENDENCIES_ON_VERSIONING', 'N');
INSERT INTO sdd_policies VALUES ('AUTOBRANCH', 'N');
INSERT INTO sdd_policies VALUES ('STRICT_LOCK', 'N');
INSERT INTO sdd_policies VALUES ('AUTOMATIC_VLABEL', 'N');

-- Work areas: an ordered rule spec of included or excluded configurations and rules; compiling
-- it gives the object versions the work area shows (sdd_wa_context).
ALTER TABLE sdd_workareas ADD description VARCHAR2(2000);
ALTER TABLE sdd_workareas ADD compile_flag VARCHAR2(1) DEFAULT 'N';
ALTER TABLE sdd_workareas ADD checkin_branch NUMBER(38) DEFAULT 0;
CREATE TABLE sdd_workarea_spec_entries (workarea_irid NUMBER(38), seq NUMBER(38), config_irid NUMBER(38),
  config_ivid NUMBER(38), rule_irid NUMBER(38), exclude VARCHAR2(1) DEFAULT 'N', position NUMBER(38));
CREATE VIEW i$sdd_workarea_spec_entries AS SELECT * FROM sdd_workarea_spec_entries;
CREATE TABLE sdd_rules (irid NUMBER(38) PRIMARY KEY, name VARCHAR2(60) UNIQUE);
INSERT INTO sdd_rules VALUES (1, 'LATEST');
INSERT INTO sdd_rules VALUES (2, 'LATEST_ON_BRANCH');
INSERT INTO sdd_rules VALUES (3, 'LABEL');
CREATE VIEW i$sdd_rules AS SELECT * FROM sdd_rules;
CREATE TABLE sdd_rule_param_values (rule_irid NUMBER(38), workarea_irid NUMBER(38), entry_seq NUMBER(38),
  param_seq NUMBER(38), value VARCHAR2(240));
CREATE VIEW i$sdd_rule_param_values AS SELECT * FROM sdd_rule_param_values;
CREATE TABLE sdd_wa_context (workarea_irid NUMBER(38), object_ivid NUMBER(38), wastebasket VARCHAR2(1) DEFAULT 'N');
CREATE VIEW i$sdd_wa_context AS SELECT * FROM sdd_wa_context;

-- Configurations: named sets of object versions.
CREATE TABLE sdd_configurations (irid NUMBER(38), ivid NUMBER(38) PRIMARY KEY, name VARCHAR2(240),
  tracking VARCHAR2(30), kind VARCHAR2(30), description VARCHAR2(2000));
CREATE VIEW i$sdd_configurations AS SELECT * FROM sdd_configurations;
CREATE VIEW i$rm_sql_tables AS SELECT id irid, name table_name FROM rm_sql_tables;

-- The views over the tables that gained columns above.
CREATE OR REPLACE VIEW i$sdd_object_versions AS SELECT * FROM sdd_object_versions;
CREATE OR REPLACE VIEW i$sdd_workareas AS SELECT * FROM sdd_workareas;

-- Dependencies between objects.
CREATE TABLE sdd_dependencies (kind VARCHAR2(60), from_id NUMBER(38), to_id NUMBER(38));

-- The session's formats for dates and times.
CREATE TABLE v$nls_parameters (parameter VARCHAR2(64), value VARCHAR2(64));
INSERT INTO v$nls_parameters VALUES ('NLS_DATE_FORMAT', 'DD-MON-RR');
INSERT INTO v$nls_parameters VALUES ('NLS_TIME_FORMAT', 'HH.MI.SSXFF AM');
