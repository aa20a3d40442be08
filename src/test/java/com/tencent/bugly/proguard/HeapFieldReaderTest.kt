/*
 * Writes a small heap dump with shark's HprofWriter, opens it as a graph and checks
 * HeapFieldReader's lookups, including -1 and empty-string results for a missing field or a null
 * instance.
 */
package com.tencent.bugly.proguard

import org.junit.Assert.assertEquals
import org.junit.Test
import shark.HeapObject.HeapInstance
import shark.HprofHeapGraph
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord.FieldRecord
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord
import shark.HprofRecord.LoadClassRecord
import shark.HprofRecord.StringRecord
import shark.HprofWriter
import shark.PrimitiveType
import shark.ValueHolder
import java.io.File

class HeapFieldReaderTest {

    @Test
    fun readsFieldsOfADumpedInstance() {
        // A dump of one class Player { int level; Player friend; } with two instances.
        val file = File.createTempFile("player", ".hprof")
        HprofWriter.openWriterFor(file).use { writer ->
            writer.write(StringRecord(1, "Player"))
            writer.write(StringRecord(2, "level"))
            writer.write(StringRecord(3, "friend"))
            // Ties class object id 100 to name string 1, Player.
            writer.write(LoadClassRecord(1, 100, 0, 1))
            // Type 2 is the hprof object-reference type, so friend holds an instance id.
            val fields = listOf(FieldRecord(2, PrimitiveType.INT.hprofType), FieldRecord(3, 2))
            // Instance size 8 covers the 4-byte int and a 4-byte reference.
            writer.write(ClassDumpRecord(100, 0, 0, 0, 0, 0, 8, emptyList(), fields))
            // Instance 201 has level 3 and a null friend, id 0; instance 200 has level 7 and
            // points to 201.
            writer.write(InstanceDumpRecord(201, 0, 100, writer.valuesToBytes(listOf(ValueHolder.IntHolder(3), ValueHolder.ReferenceHolder(0)))))
            writer.write(InstanceDumpRecord(200, 0, 100, writer.valuesToBytes(listOf(ValueHolder.IntHolder(7), ValueHolder.ReferenceHolder(201)))))
        }
        HprofHeapGraph.run { file.openHeapGraph() }.use { graph ->
            val player = graph.findObjectById(200) as HeapInstance
            assertEquals(7, HeapFieldReader.getIntField(player, "level"))
            assertEquals(7, HeapFieldReader.getIntFieldFromClass(player, "Player", "level"))
            // A missing int field or a null instance gives -1, and a missing string field gives an
            // empty string.
            assertEquals(-1, HeapFieldReader.getIntField(player, "score"))
            assertEquals(-1, HeapFieldReader.getIntField(null, "level"))
            assertEquals("", HeapFieldReader.getStringField(player, "name"))
            val friend = HeapFieldReader.getInstanceField(player, "Player", "friend")
            assertEquals(3, HeapFieldReader.getIntField(friend, "level"))
        }
        file.delete()
    }
}
