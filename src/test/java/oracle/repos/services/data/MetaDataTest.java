/*
 * Checks the type information a connection loads. This covers element types looked up by name, by
 * product and name, by type id and in bulk, and property definitions with their labels, defaults,
 * domains and ranges. It also covers the subtype and supertype hierarchy, associations from each
 * end, and one call loading descriptors that name types by different properties. A class-wide
 * connection serves every test except the last, which opens and closes its own.
 */
package oracle.repos.services.data;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.TestRepository;
import oracle.repos.services.connection.AssociationDescriptionList;
import oracle.repos.services.connection.MetaDataElementDescriptor;
import oracle.repos.services.connection.MetaDataElementDescriptorList;
import oracle.repos.services.connection.MetaDataElementList;
import oracle.repos.services.connection.RepositoryConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MetaDataTest {
    /**
     * Opened before the first test and closed after the last. Repeated lookups on it return the
     * same MetaDataElement object, which the assertSame check relies on.
     */
    private static RepositoryConnection s_conn;

    @BeforeClass
    public static void connect() throws Exception {
        s_conn = TestRepository.connect();
    }

    @AfterClass
    public static void close() throws Exception {
        s_conn.close();
    }

    @Test
    public void elementTypesLoadByNameProductIdAndAll() throws Exception {
        MetaDataElement entity = s_conn.getMetaDataElement("ENTITY");
        // ENTITY belongs to product CI with view CI_ENTITIES. Looking it up again with the product
        // gives the identical object, and type id 14 resolves to FOLDER.
        assertEquals("CI", entity.getProduct());
        assertEquals("CI_ENTITIES", entity.buildViewName());
        assertSame(entity, s_conn.getMetaDataElement("CI", "ENTITY"));
        assertEquals("FOLDER", s_conn.getMetaDataElement(new GID(14)).getName());
        // Only the types not loaded before are returned; afterwards the session holds them all.
        MetaDataElementList loaded = s_conn.loadAllMetaDataElements(false, true);
        assertFalse(loaded.contains(entity));
        // Two types that no test looked up by name are then found through the metadata service, so
        // the bulk load reached them.
        assertNotNull(s_conn.getMetaDataService().findMetaDataElementByName("LINK_PROPERTY"));
        assertNotNull(s_conn.getMetaDataService().findMetaDataElementByName("DIAGRAM_ELEMENT_USAGE"));
    }

    @Test
    public void propertiesComeWithTheirDetails() throws Exception {
        MetaDataElement entity = s_conn.getMetaDataElement("ENTITY");
        assertTrue(entity.getPropertyNames().containsAll(Arrays.asList("IRID", "NAME", "ENTITY_TYPE", "DESCRIPTION")));
        PropertyDefinition type = entity.getPropertyDefinition("ENTITY_TYPE");
        assertEquals("Entity Type", type.getNlsName());
        assertEquals("What the entity holds", type.getNlsPrompt());
        assertEquals("KERNEL", type.getDevDefault());
        // The ENTITY_TYPE domain has three values, the one at index 1 shown as Reference, and its
        // developer default is KERNEL.
        assertEquals(3, type.getDomainSize());
        assertEquals("Reference", type.getDomain().getValueAt(1).getNlsValue());
        PropertyDefinition volume = entity.getPropertyDefinition("INITIAL_VOLUME");
        // A number property reports GID as its data type, its upper range as the text 1000000 and
        // its default as a GID.
        assertEquals(GID.class, volume.getDataType());
        assertEquals("1000000", volume.getRangeHighValue());
        assertEquals(new GID(100), volume.getDevDefault());
        assertTrue(entity.getPropertyDefinition("DESCRIPTION").isMultiLineText());
    }

    @Test
    public void theTypeHierarchyIsWalkedBothWays() throws Exception {
        MetaDataElement pac = s_conn.getMetaDataElement("PRIMARY_ACCESS_ELEMENT");
        // getSubTypes gives only direct subtypes, while FOLDER appears only through
        // getAllSubtypes, so it is an indirect subtype of PRIMARY_ACCESS_ELEMENT.
        assertEquals(Arrays.asList("CONTAINER_ELEMENT", "DIAGRAM", "ENTITY"), pac.getSubTypes());
        assertTrue(pac.getAllSubtypes().contains("FOLDER"));
        Vector supertypes = s_conn.getMetaDataElement("FOLDER").getAllIndirectSuperTypes();
        // FOLDER has three supertypes counted over every level.
        assertEquals(3, supertypes.size());
        assertTrue(s_conn.getMetaDataElement("FOLDER").isContainerElement());
        assertTrue(s_conn.getMetaDataElement("ATTRIBUTE").isSecondaryAccessElement());
    }

    @Test
    public void associationsAreReadFromBothEnds() throws Exception {
        AssociationDescriptionList fromAttribute = s_conn.getMetaDataElement("ATTRIBUTE").getAllReferencedElements();
        // ATTRIBUTE references one type, ENTITY. ENTITY's first referenced association,
        // ATTRIBUTES, has end details that require children to be deleted with the parent.
        assertEquals(1, fromAttribute.size());
        assertEquals("ENTITY", fromAttribute.elementAt(0).getName());
        AssociationDescription toAttributes = s_conn.getMetaDataElement("ENTITY").getAllReferencedElements().elementAt(0);
        assertEquals("ATTRIBUTES", toAttributes.getName());
        assertTrue(toAttributes.getEndDetails().requiresDeleteOfChildrenOnParentDelete());
        assertEquals(1, s_conn.getMetaDataElement("ENTITY").getOwningAssociations().size());
        // ENTITY references no other type through a key of its own.
        Vector keys = new Vector(), ends = new Vector();
        s_conn.getMetaDataElement("ENTITY").getReferenceFromElements(keys, ends, true);
        assertTrue(keys.isEmpty());
    }

    @Test
    public void theApplicationLogicTypeListsNamesAndHasNoExtensionFlags() throws Exception {
        // APPLICATION_LOGIC is looked up under product CK, and its properties in display sequence
        // include AL_SOURCE.
        MetaDataElement logic = s_conn.getMetaDataElement("CK", "APPLICATION_LOGIC");
        assertTrue(logic.getPropertyNamesByDisplaySequence().contains("AL_SOURCE"));
        assertFalse(logic.isUserExtensionTypeExtended());
        assertFalse(logic.isUserExtensionTypePublished());
    }

    @Test
    public void typesNamedByDifferentPropertiesLoadTogether() throws Exception {
        RepositoryConnection conn = TestRepository.connect();
        MetaDataElementDescriptorList list = new MetaDataElementDescriptorList();
        // The middle argument differs per descriptor, 0, 1 and 2, paired with ENTITY, ATT and
        // FOLDERS. One call on a fresh connection loads all three types.
        list.addElement(new MetaDataElementDescriptor("CI", 0, "ENTITY"));
        list.addElement(new MetaDataElementDescriptor("CI", 1, "ATT"));
        list.addElement(new MetaDataElementDescriptor("CI", 2, "FOLDERS"));
        assertEquals(3, conn.getMetaDataElements(list, true, true).size());
        conn.close();
    }
}
