/*
 * Parses a class file's bytes and reports which other classes it refers to. loadClassFile turns a
 * dotted class name into bytes read through the system class loader. analyzeByteCode reads those
 * bytes in class-file order into the m_ fields. getClassName and getClassDependencies then walk
 * the stored constant pool. A nonzero m_nMagic marks a successful parse: init zeroes it on every
 * failure, so the query methods return null until analyzeByteCode has completed. The inner node
 * classes hold pool entries by pool index, and entries point at each other through those indexes.
 */
package oracle.repos.services.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Analyzes a class' byte code to get the classes for which this classes
 * depends on. It uses the Java's ClassLoader to get the class byte array
 */
public class ByteCodeAnalyzer {
/******************************************************************************
Useful Descriptors

<field_type> ::= "B"|"C"|"D"|"F"|"I"|"J"|"S"|"Z"|"L" <classname> ";"|"["

For Example:
int getIndex() => ()I

Java Primitive Type <field_type>
boolean Z
byte B
char C
short S
int I
long J
float F
double D

Object Type
Classname = java/lang/Object
Descriptor = Ljava/lang/Object;

Array Type
[I

A Descriptor has the following form

"("<parameter_descriptor>*")"<return_descriptor>
<parameter_descriptor> ::= <field_descriptor>
<return_descriptor> ::= <field_descriptor>
"V"

For Example:
void setSize (int height, int width) => (II)V
******************************************************************************/
    ///////////////////////////////////////////////////////////////////////
    // Class Data Members
    private int m_nMagic                                = 0;        // Magic Number 0xCAFEBABE
    private int m_nMinor                                = 0;    
    private int m_nMajor                                = 0;
    /**
     * Pool indexes run from 1 to count-1, so slot 0 of m_arrConstants is never filled.
     */
    private int m_nConstantPoolCount                    = 0;        // Constant Pool Count
    /**
     * Indexed by constant-pool index. A slot is null for skipped kinds and for the second slot
     * taken by a Long or Double.
     */
    private ConstantInfo[] m_arrConstants                   = null;    
    private int m_nAccess                               = 0;
    /**
     * Pool index of the CONSTANT_Class entry naming the parsed class; getClassName starts from it.
     */
    private int m_nThisClass                            = 0;
    private int m_nSuperClass                           = 0;
    private int m_nInterfaces                           = 0;        // Interfaces Count
    private int[] m_arrInterfaces                           = null;
    private int m_nFieldCount                           = 0;        // Field Count
    private FieldInfo[] m_arrFields                         = null;
    private int m_nMethodCount                          = 0;        // Method Count
    private MethodInfo[] m_arrMethods                       = null;
    private int m_nAttributeCount                       = 0;        // Attribute Count
    private AttributeInfo[] m_arrAttributes                 = null;
    /**
     * Chunk size and initial buffer capacity used by loadClassFile.
     */
    private static int BLOCK_SIZE = 1024;
    /**
     * With this false, the TRACE method prints nothing; set it true to print every parsing step to
     * System.out.
     */
    public static final boolean TRACE = false;

    /**
     * tag holds the pool tag for every stored kind except Utf8, whose tag is left at 0, so those
     * entries are reached only through other entries' indexes.
     */
    class ConstantInfo {
        int tag;
    }
    /**
     * Shared by Class and String entries. index is the pool index of the Utf8 entry holding the
     * internal class name or the string text.
     */
    class CONSTANT_Class_String extends ConstantInfo{
        int index;
    }
    /**
     * Shared by NameAndType and the three ref kinds, which all carry two u2 indexes.
     */
    class CONSTANT_NameAndType_Ref extends ConstantInfo{
        int name_index;
        int descriptor_index;
    }
    /**
     * Integer constants are stored here converted to float.
     */
    class CONSTANT_Float_Integer extends ConstantInfo {
        float value;
    }
    class CONSTANT_Long_Double extends ConstantInfo {
        double value;
    }
    class CONSTANT_Utf8 extends ConstantInfo{
        String strVal;
    }
    /**
     * Raw field table entry: pool indexes for name and descriptor, plus the field's attributes in
     * file order.
     */
    class FieldInfo {
        int access_flags;
        int name_index;
        int descriptor_index;
        int attributes_count;
        AttributeInfo[] attributes;
    }
    /**
     * info holds attribute_length raw bytes that are not interpreted further.
     */
    class AttributeInfo {
        int attribute_name_index;
        long attribute_length;
        byte[] info;
    }
    class MethodInfo {
        int access_flags;
        int name_index;
        int descriptor_index;
        int attributes_count;
        AttributeInfo[] attributes;
    }

    /**
     * Tag values of the class file constant pool; readClassConstant switches on them to know each
     * entry's byte size.
     */
    private static final int CONSTANT_Class = 7;
    private static final int CONSTANT_Fieldref = 9;
    private static final int CONSTANT_Methodref = 10;
    private static final int CONSTANT_InterfaceMethodref = 11;
    private static final int CONSTANT_String = 8;
    private static final int CONSTANT_Integer = 3;
    private static final int CONSTANT_Float = 4;
    private static final int CONSTANT_Long = 5;
    private static final int CONSTANT_Double = 6; 
    private static final int CONSTANT_NameAndType = 12;
    private static final int CONSTANT_Utf8 = 1;
    private static final int CONSTANT_MethodHandle = 15;
    private static final int CONSTANT_MethodType = 16;
    private static final int CONSTANT_Dynamic = 17;
    private static final int CONSTANT_InvokeDynamic = 18;
    private static final int CONSTANT_Module = 19;
    private static final int CONSTANT_Package = 20;

    /**
     * Collects internal class names from Class entries and from the descriptors of NameAndType
     * entries. Array types are left out, the parsed class itself is removed, and duplicates
     * collapse in the Hashtable. Returns dotted names, or null before a successful parse. Example:
     * a NameAndType descriptor "(Ljava/util/List;I)Ljava/lang/String;" contributes java.util.List
     * and java.lang.String.
     */
    public String[] getClassDependencies()
    {
        // m_nMagic stays 0 until analyzeByteCode succeeds, because init clears it on any failure.
        if (m_nMagic == 0)
            return null;

        // Used as a set: the keys are internal names and the values are an empty placeholder.
        Hashtable hash = new Hashtable();

        int nIdx = 0;
        
        // Place Holders
        CONSTANT_Class_String cls = null;
        CONSTANT_NameAndType_Ref ref = null;
        CONSTANT_Utf8 str = null;
        String strClass = null;

        // Get Classes
        for (nIdx = 1; nIdx < m_nConstantPoolCount; nIdx++)
        {
            // Skip unused slots
            if (m_arrConstants[nIdx] != null)
            {
                // A Class entry points at a Utf8 name such as "java/lang/Object". Array classes
                // such as "[Ljava/lang/String;" are dropped whole, so their element type is not
                // added here.
                if (m_arrConstants[nIdx].tag == CONSTANT_Class)
                {
                    cls = (CONSTANT_Class_String) m_arrConstants[nIdx];
                    str = (CONSTANT_Utf8) m_arrConstants[cls.index];
                    strClass = str.strVal;
                    TRACE("getClassDependencies() - CONSTANT_Class : " + strClass);
                    if (!strClass.startsWith("["))
                        hash.put(strClass, "");
                }
                else if (m_arrConstants[nIdx].tag == CONSTANT_NameAndType)
                {
                    // A descriptor can name several classes, one per L...; element, so each
                    // extracted name is added separately.
                    ref = (CONSTANT_NameAndType_Ref) m_arrConstants[nIdx];
                    str = (CONSTANT_Utf8)m_arrConstants[ref.descriptor_index];

                    strClass = str.strVal;
                    TRACE("getClassDependencies() - CONSTANT_NameAndType_Ref : " + strClass);
                    Vector vecNames = extractClassNames(strClass);
                    Enumeration e = vecNames.elements();
                    while (e.hasMoreElements())
                    {
                        strClass = (String) e.nextElement();
                        if (!strClass.startsWith("["))
                            hash.put(strClass, "");
                    }
                }
            }
        }

        // The keys are in the internal form, with '/' between the package names.
        hash.remove(getClassName().replace('.', '/'));
        
        // Get the keys (names) of the class dependencies. No more duplicates
        String[] arrNames = new String[hash.size()];
        nIdx = 0;
        // Hashtable key order is not fixed, so the order of the returned array can vary between
        // runs.
        Enumeration e = hash.keys();
        while (e.hasMoreElements())
            arrNames[nIdx++] = toExternalForm((String) e.nextElement());

        return arrNames;
    }

    /**
     * Follows this_class to its Class entry, then to that entry's Utf8 name, and converts it to
     * dotted form. Returns null before a successful parse.
     */
    public String getClassName() {
        if (m_nMagic == 0)
            return null;
        CONSTANT_Class_String refVal = (CONSTANT_Class_String) m_arrConstants[m_nThisClass];
        TRACE("getClassName() - m_nThisClass = " + m_nThisClass);
        TRACE("getClassName() - refVal.index = " + refVal.index);
        CONSTANT_Utf8 strVal = (CONSTANT_Utf8) m_arrConstants[refVal.index];
        TRACE("getClassName() - strVal.strVal = " + strVal.strVal);
        return toExternalForm(strVal.strVal);
    }

    /**
     * Replaces each '/' with '.' and leaves other characters alone, e.g. "java/util/Map$Entry"
     * becomes "java.util.Map$Entry".
     */
    private String toExternalForm(String strName) {
        StringBuffer strBuf = new StringBuffer();
        for(int nIdx = 0; nIdx < strName.length(); nIdx++) {
          if(strName.charAt(nIdx) == '/')
            strBuf.append('.');
          else
            strBuf.append(strName.charAt(nIdx));
        }
        return strBuf.toString();
    }
    
    /**
     * Returns the internal names found between each 'L' and the following ';' in a descriptor, in
     * order of appearance. Duplicates are kept; the caller's Hashtable removes them.
     */
    private Vector extractClassNames(String strSignature)
    {
        Vector vecNames = new Vector();
        // Variables
        StringBuffer buf = null;
    
        // Loop through all characters
        for(int nIdx = 0; nIdx < strSignature.length(); nIdx++)
        {
            // Get all object types, ie. "L" <classname> ";"
            if (strSignature.charAt(nIdx) == 'L')
            {
                // Read 'til ";" is reached
                buf = new StringBuffer();
                // Stops at ';' or at the end of the string, leaving nIdx on the ';'. The for
                // loop's increment then resumes after the name, so letters inside it, including
                // 'L', are never rescanned. Example: in "(ILjava/util/List;)V", the 'I' is passed
                // over, the 'L' at 2 starts a name, the ';' at 17 ends it, and the single result
                // is "java/util/List".
                while (++nIdx < strSignature.length() && strSignature.charAt(nIdx) != ';')
                    buf.append(strSignature.charAt(nIdx));
                // Save Class Name
                vecNames.addElement(buf.toString());
            }
        }

        return vecNames;
    }

    /**
     * Each read continues at the stream position the previous one left, so the steps must keep
     * class-file order: magic, versions, pool, access, this, super, interfaces, fields, methods,
     * attributes. init runs first so no state from an earlier parse survives.
     */
    public void analyzeByteCode(byte[] arrBytes)
    {
        int nIdx = 0;
        init();
        try
        {
            // Create byte input Stream on class bytes
            ByteArrayInputStream baisClass = new ByteArrayInputStream(arrBytes);
            DataInputStream disClass = new DataInputStream(baisClass);

            // Get Magic Number
            m_nMagic = (int) disClass.readInt();
            TRACE("analyzeByteCode() - magic = " + m_nMagic);
            
            // Check Magic We only take CAFEBABE
            if (m_nMagic != (int) 0xCAFEBABE)
            {
                // ClassFormatError is an Error, not an Exception, so the catch below does not
                // rewrap this one; init here still resets m_nMagic so the query methods return
                // null.
                init();
                throw new ClassFormatError("Bad Magic");
            }

            // Get Minor Numver
            m_nMinor = (int) disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - minor_version = " + m_nMinor);

            // Get Major Number
            m_nMajor = (int) disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - major_version = " + m_nMajor);

            // Read Constant Pool Count
            m_nConstantPoolCount = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - constant_pool_count = " + m_nConstantPoolCount);

            // Read All Constant Data
            m_arrConstants = new ConstantInfo[m_nConstantPoolCount];
            // readClassConstant returns the last slot it filled, and nIdx++ moves past it.
            // Example: a Long read at slot 5 returns 6, the loop continues at 7, and slot 6 stays
            // null.
            for (nIdx = 1; nIdx < m_nConstantPoolCount ; nIdx = readClassConstant(disClass, m_arrConstants, nIdx), nIdx++);
            TRACE("analyzeByteCode() - constants read = " + nIdx);
            // Read Access Flags
            m_nAccess = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - access_flags = " + m_nAccess);

            // Read This Class
            m_nThisClass = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - this_class = " + m_nThisClass);

            // Read Super Class
            m_nSuperClass = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - super_class = " + m_nSuperClass);

            // Read Interface Count
            m_nInterfaces = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - interfaces_count = " + m_nInterfaces);

            // Read Interfaces
            m_arrInterfaces = readInterfaces(disClass, m_nInterfaces);
            TRACE("analyzeByteCode() - interfaces read = " + m_arrInterfaces.length);
            
            // Read Field Count
            m_nFieldCount = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - field_count = " + m_nFieldCount);

            // Read Fields
            m_arrFields = new FieldInfo[m_nFieldCount];
            for (nIdx = 0; nIdx < m_nFieldCount; nIdx++)
                m_arrFields[nIdx] = readField(disClass);            
            TRACE("analyzeByteCode() - fields read = " + nIdx);
            
            // Read Method Count
            m_nMethodCount = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - method_count = " + m_nMethodCount);

            // Read Methods
            m_arrMethods = new MethodInfo[m_nMethodCount];
            for (nIdx = 0; nIdx < m_nMethodCount; nIdx++)
                m_arrMethods[nIdx] = readMethod(disClass);            
            TRACE("analyzeByteCode() - methods read = " + nIdx);
            
            // Read Class Attribute Count
            m_nAttributeCount = disClass.readUnsignedShort();
            TRACE("analyzeByteCode() - attribute_count = " + m_nAttributeCount);

            // Read Attributes
            m_arrAttributes = new AttributeInfo[m_nAttributeCount];
            for (nIdx = 0; nIdx < m_nAttributeCount; nIdx++)
                m_arrAttributes[nIdx] = readAttribute(disClass);

            TRACE("analyzeByteCode() - attributes read = " + nIdx);
        }
        catch (Exception e)
        {
            // Any Exception, such as end of input on truncated bytes, an unknown pool tag, or a
            // negative array size from a bad count, clears all state and surfaces as
            // ClassFormatError.
            init();
            throw new ClassFormatError("ByteCodeAnalyzer.ByteCodeAnalyzer() failed");
        }
    }

    /**
     * Zeroing m_nMagic is what the query methods test; the other resets drop references to the
     * previous parse's tables.
     */
    private void init()
    {
        m_arrConstants                  = null;    
        m_arrInterfaces                 = null;
        m_arrFields                     = null;
        m_arrMethods                    = null;
        m_arrAttributes                 = null;

        m_nAttributeCount               = 0;
        m_nMethodCount                  = 0;
        m_nFieldCount                   = 0;
        m_nInterfaces                   = 0;
        m_nSuperClass                   = 0;
        m_nThisClass                    = 0;
        m_nAccess                       = 0;
        m_nConstantPoolCount            = 0;
        m_nMajor                        = 0;
        m_nMinor                        = 0;
        m_nMagic                        = 0;
    }

    /**
     * Four u2 values followed by attributes_count attributes; a count of 0 gives an empty array,
     * not null.
     */
    private MethodInfo readMethod(DataInputStream dis) throws IOException
    {
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.access_flags = dis.readUnsignedShort();
        methodInfo.name_index = dis.readUnsignedShort();
        methodInfo.descriptor_index = dis.readUnsignedShort();
        methodInfo.attributes_count = dis.readUnsignedShort();
        methodInfo.attributes = new AttributeInfo[methodInfo.attributes_count];
        for (int nIdx = 0; nIdx < methodInfo.attributes_count; nIdx++)
        {
            methodInfo.attributes[nIdx] = readAttribute(dis);
        }
        return methodInfo;
    }

    /**
     * Same layout as a method entry: four u2 values, then the attributes.
     */
    private FieldInfo readField(DataInputStream dis) throws IOException
    {
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.access_flags = dis.readUnsignedShort();
        fieldInfo.name_index = dis.readUnsignedShort();
        fieldInfo.descriptor_index = dis.readUnsignedShort();
        fieldInfo.attributes_count = dis.readUnsignedShort();
        fieldInfo.attributes = new AttributeInfo[fieldInfo.attributes_count];
        for (int nIdx = 0; nIdx < fieldInfo.attributes_count; nIdx++)
        {
            fieldInfo.attributes[nIdx] = readAttribute(dis);
        }
        return fieldInfo;
    }

    /**
     * A u2 name index and a u4 length, then that many raw bytes. The length is read as a signed
     * int, so a value above Integer.MAX_VALUE turns negative and the array allocation throws.
     */
    private AttributeInfo readAttribute(DataInputStream dis) throws IOException
    {
        AttributeInfo attributeInfo = new AttributeInfo();
        attributeInfo.attribute_name_index = dis.readUnsignedShort();
        attributeInfo.attribute_length = dis.readInt();            
        attributeInfo.info = new byte[(int) attributeInfo.attribute_length];
        dis.read(attributeInfo.info);
        return attributeInfo;
    }

    /**
     * Each entry is the pool index of a Class entry naming a direct superinterface.
     */
    private int[] readInterfaces(DataInputStream dis, int nInterfaces) throws IOException
    {
        int[] arrInterfaces = new int[nInterfaces];
        for (int nIdx = 0; nIdx < nInterfaces; nIdx++)
        {
            arrInterfaces[nIdx] = dis.readUnsignedShort();
        }
        return arrInterfaces;
    }


    /**
     * Static, so one counter is shared by every instance. It appears only in trace output and
     * counts entries read, adding one extra for each Long or Double.
     */
    static int nPropIdx = 1;
    /**
     * Reads a one-byte tag and then a body whose size depends on the tag. The resulting node is
     * stored at nConstantIndex, and the index of the last slot used is returned for the caller's
     * loop.
     */
    private int readClassConstant(DataInputStream dis, ConstantInfo[] arrConstants, int nConstantIndex) throws IOException
    {
        int nTag = dis.readUnsignedByte();
        TRACE("readClassConstant() - tag = " + nTag);
        // An 8-byte buffer serves short Utf8 strings; a longer string gets a buffer of exactly its
        // length.
        byte[] arrBytes = new byte[8];
        int nIndex = 0;
        ConstantInfo val = null;
        switch (nTag)
        {
            case CONSTANT_Utf8:
                int nLength = dis.readUnsignedShort();
                if (nLength > arrBytes.length)
                    arrBytes = new byte[nLength];
                dis.read(arrBytes, 0, nLength);

                // The tag is not set here, so it stays 0.
                val = new CONSTANT_Utf8();
                ((CONSTANT_Utf8)val).strVal = new String(arrBytes, 0, nLength, "UTF8");
                TRACE("readClassConstant() - " + nPropIdx + " - " + ((CONSTANT_Utf8)val).strVal);
                arrConstants[nConstantIndex] = val;
                break;    

          case CONSTANT_Float:
          case CONSTANT_Integer:
              // Integer is read as int and converted to float; Float is read directly.
              val = new CONSTANT_Float_Integer();
              val.tag = nTag;
              ((CONSTANT_Float_Integer)val).value = (nTag == CONSTANT_Integer)?
                  (float)dis.readInt() :  dis.readFloat();
              arrConstants[nConstantIndex] = val;
              break;

          case CONSTANT_Double:
          case CONSTANT_Long:
              // Long and Double take two constant pool slots
              val = new CONSTANT_Long_Double();
              val.tag = nTag;
              ((CONSTANT_Long_Double)val).value = (nTag == CONSTANT_Long)?
                  (float)dis.readLong() :  (float)dis.readDouble();
              // The post-increment makes the returned index point at the second slot, which is
              // left null; getClassDependencies skips null slots.
              arrConstants[nConstantIndex++] = val;
              nPropIdx++;
              break;

          case CONSTANT_String:
          case CONSTANT_Class:
              // Both kinds are a single u2 pool index.
              val = new CONSTANT_Class_String();
              val.tag = nTag;
              ((CONSTANT_Class_String)val).index = dis.readUnsignedShort();
              arrConstants[nConstantIndex] = val;
              break;

          case CONSTANT_Methodref:
          case CONSTANT_InterfaceMethodref:
          case CONSTANT_Fieldref:
          case CONSTANT_NameAndType:
              // For the three ref kinds, the two u2 values are the class index and the
              // name-and-type index, stored in name_index and descriptor_index.
              // getClassDependencies reads only entries tagged NameAndType.
              val = new CONSTANT_NameAndType_Ref();
              val.tag = nTag;
              ((CONSTANT_NameAndType_Ref)val).name_index = dis.readUnsignedShort();
              ((CONSTANT_NameAndType_Ref)val).descriptor_index = dis.readUnsignedShort();
              arrConstants[nConstantIndex] = val;
               break;

          // These kinds name no class themselves; what they point at is read through the kinds
          // above, so they are read past and their slots stay empty.
          case CONSTANT_MethodHandle:
              // Body is a one-byte reference kind plus a two-byte pool index.
              dis.skipBytes(3);
              break;

          case CONSTANT_MethodType:
          case CONSTANT_Module:
          case CONSTANT_Package:
              // Body is one two-byte pool index.
              dis.skipBytes(2);
              break;

          case CONSTANT_Dynamic:
          case CONSTANT_InvokeDynamic:
              // Body is a two-byte bootstrap index plus a two-byte name-and-type index.
              dis.skipBytes(4);
              break;

          default:
            TRACE("readClassConstant() - UNKNOWN TYPE");
            // Any tag not listed stops the parse. analyzeByteCode reports it as a
            // ClassFormatError.
            throw new IOException("readClassConstant() - UNKNOWN TYPE :" + nTag);
        }
        // val is null for the skipped kinds, so the trace prints "null" for them.
        TRACE("readClassConstant() - " + nPropIdx + " - " + val);
        nPropIdx++;
        return nConstantIndex;
    } 

    /**
     * Maps "a.b.C" to the resource name "a/b/C.class" and reads it through the system class
     * loader. Read errors are swallowed, so a missing resource gives an empty or
     * partial array.
     */
    public byte[] loadClassFile(String strClassName) {

        LocalClassLoader loader = new LocalClassLoader(this);
        // Convert the class name to a resource path
        StringBuffer strBufferSrc = new StringBuffer(strClassName);
        StringBuffer strBufferDst = new StringBuffer();

        // Example: "java.util.Map" becomes "java/util/Map" here, then "java/util/Map.class" after
        // the suffix is appended.
        for(int nIdx = 0; nIdx < strClassName.length(); nIdx++) {
          if(strBufferSrc.charAt(nIdx) == '.')
            strBufferDst.append('/');
          else
            strBufferDst.append(strBufferSrc.charAt(nIdx));
        }
        strBufferDst.append(".class");
        // Grab strResource
        String strResource = strBufferDst.toString();
        TRACE("loadClass() - strResource = " + strResource);

        // The resource path uses '/' separators because system resources are named that way, not
        // by class name.
        InputStream is = ClassLoader.getSystemResourceAsStream(strResource);
        TRACE("loadClass() - is = " + is);

        BufferedInputStream bis = new BufferedInputStream(is);
        TRACE("loadClass() - bis = " + bis);

        // Load ByteBuffer
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BLOCK_SIZE);
        byte[] arrBytes = new byte[BLOCK_SIZE];

        int nBytesRead = 0;     // Current Number of Bytes read
        int nTotalBytesRead = 0;

        try {
            // Each read returns at most BLOCK_SIZE bytes and -1 at end of stream. nTotalBytesRead
            // feeds only the trace line.
            while ((nBytesRead = bis.read(arrBytes, 0, BLOCK_SIZE)) != -1) {
                // Write to ByteArrayStream
                baos.write(arrBytes, 0, nBytesRead);

                // Save total number of bytes read
                nTotalBytesRead += nBytesRead;
            }        
            
            is.close();
            bis.close();
            TRACE("loadClass() - nTotalBytesRead = " + nTotalBytesRead);
        }
        catch (Exception e) { }

        // Return Bytes
        return baos.toByteArray();
    }

    /**
     * Prints only when the TRACE constant is true; otherwise the message string is still built but
     * discarded.
     */
    private void TRACE(String strMessage)
    {
        if (TRACE)
            System.out.println(strMessage);
    }

}
