/*
 * Keeps the player's settings and six score tables, one for each mix of training mode and three
 * difficulties, in one shared instance backed by a key–value SettingsStore named AlarmGames. The
 * constructor loads every value from the store, or writes the defaults when the store is empty.
 * Callers change fields through the setters, must call save to persist them and close to release
 * the store. Scores are stored as text, each value followed by a semicolon.
 */
package com.selrarel.alarmgames;

import javax.microedition.rms.RecordStoreException;

import unnamed.HighScoreTable;
import unnamed.Point;
import unnamed.SettingsStore;

public final class GameSettings
{
    /**
     * Set to null by close; every read and write goes through it.
     */
    private SettingsStore recordStore;
    
    private String locale = "en_GB";
    private String playerName = "PLAYER";
    private int alarmHour = 7;
    private int alarmMinute = 0;
    private boolean alarmActivated = false;
    /**
     * Used as the index in getScoreTable: 0, 1 and 2 select easy, medium and hard.
     */
    private int difficulty = 1;
    
    private HighScoreTable trainingEasyScores;
    private HighScoreTable trainingMediumScores;
    private HighScoreTable trainingHardScores;
    
    private HighScoreTable nonTrainingEasyScores;
    private HighScoreTable nonTrainingMediumScores;
    private HighScoreTable nonTrainingHardScores;
    
    private int volumeLevel = 6;
    
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static GameSettings instance;

    private GameSettings()
    {
        try
        {
            recordStore = SettingsStore.open("AlarmGames", true);
         
            trainingEasyScores = new HighScoreTable(3);
            trainingMediumScores = new HighScoreTable(3);
            trainingHardScores = new HighScoreTable(3);
            
            nonTrainingEasyScores = new HighScoreTable(3);
            nonTrainingMediumScores = new HighScoreTable(3);
            nonTrainingHardScores = new HighScoreTable(3);

            // A new store gets the field defaults written at once, so later loads find every key.
            if (recordStore.isEmpty())
            {
                this.save();
            }
            else
            {
                // Fields are read in this order; a RecordStoreException or NumberFormatException
                // stops at the failing key, leaving that field and every later one as initialised
                // above.
                try
                {
                    this.locale = recordStore.get("locale");
                    
                    this.playerName = recordStore.get("player_name");
                    this.difficulty = Integer.parseInt(recordStore.get("difficulty"));
                    this.volumeLevel = Integer.parseInt(recordStore.get("volume_level"));
    
                    this.alarmHour = Integer.parseInt(recordStore.get("alarm_time_hours"));
                    this.alarmMinute = Integer.parseInt(recordStore.get("alarm_time_minutes"));
    
                    // "true" in any letter case turns the alarm on; any other text, including
                    // "false", turns it off.
                    this.alarmActivated = recordStore.get("alarm_activated").equalsIgnoreCase("true");
    
                    String[] strings = Point.splitString(recordStore.get("highscore_training_easy"), ";");
                    String[] strings1 = Point.splitString(recordStore.get("highscore_training_medium"), ";");
                    String[] strings2 = Point.splitString(recordStore.get("highscore_training_hard"), ";");
    
                    String[] strings3 = Point.splitString(recordStore.get("highscore_non_training_easy"), ";");
                    String[] strings4 = Point.splitString(recordStore.get("highscore_non_training_medium"), ";");
                    String[] strings5 = Point.splitString(recordStore.get("highscore_non_training_hard"), ";");
    
                    this.trainingEasyScores.setSlots(parseScores(strings));
                    this.trainingMediumScores.setSlots(parseScores(strings1));
                    this.trainingHardScores.setSlots(parseScores(strings2));
                    
                    this.nonTrainingEasyScores.setSlots(parseScores(strings3));
                    this.nonTrainingMediumScores.setSlots(parseScores(strings4));
                    this.nonTrainingHardScores.setSlots(parseScores(strings5));
                }
                catch (RecordStoreException e)
                {
                    e.printStackTrace();
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * The first call builds the instance and loads the store; later calls return the same object.
     */
    public static GameSettings getInstance()
    {
        if (instance == null)
        {
            instance = new GameSettings();
        }

        return instance;
    }

    /**
     * Writes every field under the same keys the constructor reads, overwriting earlier values; on
     * a store error the error is printed and the keys after the failing one are not written.
     */
    public final void save()
    {
        try
        {
            recordStore.put("locale", this.locale);
            recordStore.put("player_name", this.playerName);
            recordStore.putInt("difficulty", this.difficulty);
            recordStore.putInt("volume_level", this.volumeLevel);
            
            recordStore.putInt("alarm_time_hours", this.alarmHour);
            recordStore.putInt("alarm_time_minutes", this.alarmMinute);
            recordStore.put("alarm_activated", this.alarmActivated ? "true" : "false");

            this.saveScores("highscore_training_easy", this.trainingEasyScores.getSlots());
            this.saveScores("highscore_training_medium", this.trainingMediumScores.getSlots());
            this.saveScores("highscore_training_hard", this.trainingHardScores.getSlots());
            
            this.saveScores("highscore_non_training_easy", this.nonTrainingEasyScores.getSlots());
            this.saveScores("highscore_non_training_medium", this.nonTrainingMediumScores.getSlots());
            this.saveScores("highscore_non_training_hard", this.nonTrainingHardScores.getSlots());
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    public final void close()
    {
        try
        {
            if (recordStore == null)
            {
                return;
            }
            
            recordStore.close();

            recordStore = null;
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the score text with a semicolon after each value, so {120, 80, 40} becomes
     * "120;80;40;" and an empty array stores an empty string.
     */
    private void saveScores(String name, long[] scores) throws RecordStoreException
    {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < scores.length; i++)
        {
            buffer.append(scores[i]);
            buffer.append(";");
        }

        recordStore.put(name, buffer.toString());
    }

    /**
     * Converts all but the last split piece to longs, matching the trailing semicolon that
     * saveScores writes; a piece that is not a number throws NumberFormatException to the
     * constructor's handler.
     */
    private static long[] parseScores(String[] strings)
    {
        long[] scores = new long[(strings.length - 1)];

        for (int i = 0; i < scores.length; i++)
        {
            scores[i] = Long.parseLong(strings[i]);
        }

        return scores;
    }

    // Alarm settings

    public final void setAlarmActivated(boolean activated)
    {
        this.alarmActivated = activated;
    }

    public final boolean isAlarmActivated()
    {
        return alarmActivated;
    }

    public final void setAlarmHour(int value)
    {
        this.alarmHour = value;
    }

    public final int getAlarmHour()
    {
        return alarmHour;
    }

    public final void setAlarmMinute(int value)
    {
        this.alarmMinute = value;
    }

    public final int getAlarmMinute()
    {
        return alarmMinute;
    }

    public final String getLocale()
    {
        return locale;
    }

    public final void setLocale(String locale)
    {
        this.locale = locale;
    }

    public final String getPlayerName()
    {
        return playerName;
    }

    public final void setPlayerName(String playerName)
    {
        this.playerName = playerName;
    }

    public final int getDifficulty()
    {
        return this.difficulty;
    }

    public final void setDifficulty(int value)
    {
        this.difficulty = value;
    }

    public final void setVolumeLevel(int value)
    {
        this.volumeLevel = value;
    }

    public final int getVolumeLevel()
    {
        return volumeLevel;
    }
    
    /**
     * Maps mode and difficulty to one of the six tables; a difficulty outside 0 to 2 returns null,
     * so callers must check the result.
     */
    public final HighScoreTable getScoreTable(boolean trainingMode, int difficulty)
    {
        if (trainingMode)
        {
            switch (difficulty)
            {
                case 0:
                    return trainingEasyScores;
                case 1:
                    return trainingMediumScores;
                case 2:
                    return trainingHardScores;
            }
        }
        else
        {
            switch (difficulty)
            {
                case 0:
                    return nonTrainingEasyScores;
                case 1:
                    return nonTrainingMediumScores;
                case 2:
                    return nonTrainingHardScores;
            }
        }
        
        return null;
    }
}
