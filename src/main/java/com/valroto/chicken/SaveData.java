/*
 * Holds one value per stage gate, nonzero when the stage is open. Stage 0 starts open, and the
 * constructor loads record 1 of the store as one byte per stage. Clearing a stage rewrites that
 * record whole. getInstance shares one object, and getStageRecords hands out the live array. Store
 * errors leave the values in memory unchanged.
 */
package com.valroto.chicken;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Stage progress kept in the RecordStore: one record per stage, open while nonzero.
 */
public final class SaveData
{

    SaveData()
    {
        records[0] = 1;
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if(store.getNumRecords() > 0)
            {
                // This must hold at least one byte per stage.
                byte data[] = store.getRecord(1);
                for(int i = 0; i < records.length; i++)
                    records[i] = data[i];
            }
            store.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
        }
    }

    public static SaveData getInstance()
    {
        if(instance == null)
            instance = new SaveData();
        return instance;
    }

    public int[] getStageRecords()
    {
        return records;
    }

    /** Clearing a stage opens the next one, if there is one, and writes the records at once. */
    public void stageCleared(int stage)
    {
        // Clearing the last stage, index 3, opens and writes nothing.
        if(stage + 1 >= records.length)
            return;
        records[stage + 1] = 1;
        byte data[] = new byte[records.length];
        for(int i = 0; i < records.length; i++)
            data[i] = (byte)records[i];
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // addRecord on an empty store creates id 1, which later writes replace.
            if(store.getNumRecords() > 0)
                store.setRecord(1, data, 0, data.length);
            else
                store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
        }
    }

    private static final String STORE = "stages";
    private static SaveData instance;
    private final int records[] = new int[GameData.gatePositions.length];

}
