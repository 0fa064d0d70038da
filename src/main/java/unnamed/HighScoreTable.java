package unnamed;

public final class HighScoreTable
{

	/**
	 * Times in ascending order, lowest first; 0 marks an empty slot.
	 */
	private long slots[];

	public HighScoreTable(int size)
	{
		// Initiate slots
		slots = new long[size];

		// Wipe all slots
		for (int index = 0; index < slots.length; index++)
		{
			slots[index] = 0L;
		}
	}

	public final void setSlots(long[] slots)
	{
		// The given array is stored, not copied, so insertTime writes into the caller's array.
		this.slots = slots;
	}

	/**
	 * Inserts a new score into scores table, returns rank, or -1, if not placed.
	 */
	public final int insertTime(long score)
	{
		if (slots == null)
		{
			return -1;
		}

		int i = -1;
		int p = 0;

		for (; p < slots.length; p++)
		{
			// A lower time ranks higher and an empty slot takes any score; later entries shift
			// down and the last drops. E.g. {30, 50, 0} plus 40 gives {30, 40, 50} and returns 1.
			if (slots[p] == 0L || score < slots[p])
			{
				i = p;
				for (int j = slots.length - 1; j > p; j--)
				{
					slots[j] = slots[j - 1];
				}
				slots[p] = score;
				break;
			}
		}

		return i;
	}

	public final long[] getSlots()
	{
		return this.slots;
	}
}
