/*
 * Decodes server packets chosen by a numeric code and hands their fields to one static
 * NetworkListener, sometimes also changing shared state in Profile, ServerList, MainCanvas and
 * UiHelper. setListener must run before dispatchCommand, pause, resume or dispose, because all of
 * them go through that static field. Each case reads fields through PacketReader in a fixed order
 * that must match the sender's layout exactly, since every read advances the same stream, so
 * dropping or reordering one read shifts every later field. readEntries and showServerMessage are
 * shared readers for tails that several cases have in common.
 */
import java.util.Vector;

public final class ServerMessageHandler extends PacketHandler
{

	/**
	 * Static, so it is shared by every caller and by the static readEntries and showServerMessage;
	 * it is assigned only through setListener.
	 */
	private static NetworkListener listener;
	/**
	 * Created on the first getInstance call and returned unchanged after that.
	 */
	private static ServerMessageHandler instance;
	/**
	 * Holds the last address string received with code 44; it is package-visible so other classes
	 * can read it, and a later 44 packet overwrites it.
	 */
	static String serverAddress;

	private ServerMessageHandler()
	{
	}

	public static ServerMessageHandler getInstance()
	{
		if (instance == null)
			instance = new ServerMessageHandler();
		return instance;
	}

	/**
	 * Replaces the listener for every handler at once, because the field is static rather than per
	 * instance.
	 */
	public static void setListener(NetworkListener listener)
	{
		ServerMessageHandler.listener = listener;
	}

	/**
	 * pause, resume and dispose only forward to the listener and read no packet data.
	 */
	public void pause()
	{
		listener.pauseSession();
	}

	public void resume()
	{
		listener.resumeSession();
	}

	public void dispose()
	{
		listener.disconnect();
	}

	/**
	 * The code argument, not the packet's own command, selects the field layout; negative codes
	 * are connection events that read nothing, and any unknown code returns without reading.
	 */
	public void dispatchCommand(Packet packet, int code)
	{
		// Read before the switch because case 3410 compares it with 39 and case 3411 passes it on
		// to the listener.
		int command = packet.getCommand();
		switch (code)
		{
		// Code -5 is ignored, and nothing is read from the packet.
		case -5:
			return;
		case -3:
			listener.openSession();
			return;
		case -2:
			listener.closeSession();
			return;
		case -1:
			listener.flush();
			return;
		case 2:
		{
			// The layout is a count, then one string and one int for each entry; a count of zero
			// sends two empty arrays. Each value is also printed to standard output.
			String addresses[] = new String[PacketReader.readInt(packet)];
			int ports[] = new int[addresses.length];
			System.out.println("IPS SERVER:");
			for (int k = 0; k < addresses.length; k++)
			{
				addresses[k] = PacketReader.readString(packet);
				System.out.println(addresses[k]);
				ports[k] = PacketReader.readInt(packet);
				System.out.println(ports[k]);
			}

			listener.sendCounts(addresses, ports);
			return;
		}
		case 3:
		{
			long id = PacketReader.readLong(packet);
			// Unlike the int counts elsewhere, this count is a single byte read straight from the
			// stream, so it must fit the byte range.
			int values[] = new int[packet.getStream().readByte()];
			for (int k = 0; k < values.length; k++)
				values[k] = PacketReader.readInt(packet);

			listener.sendIntArray(id, values);
			return;
		}
		case 39:
		{
			String text = PacketReader.readString(packet);
			int kind;
			// Kind 0 builds a payload around the text with fixed arguments, kind 1 forwards the
			// text as a key, and any other kind is read but dropped.
			if ((kind = PacketReader.readInt(packet)) == 0)
				listener.sendPayload(0, text, null, 180, 2, null);
			else
			if (kind == 1)
				listener.sendKey(text);
			return;
		}
		case 44:
			serverAddress = PacketReader.readString(packet);
			return;
		case 45:
		{
			String first = PacketReader.readString(packet);
			String second = PacketReader.readString(packet);
			String third = PacketReader.readString(packet);
			// The third string read is passed first, so the listener's parameter order differs
			// from the order on the wire.
			listener.sendRecord(third, first, second);
			return;
		}
		case 64:
		{
			boolean flag = PacketReader.readBoolean(packet);
			listener.setEnabled(flag);
			return;
		}
		case 113:
		{
			// The whole ServerList.names array is replaced, not merged; a count of zero leaves it
			// empty.
			ServerList.names = new String[PacketReader.readInt(packet)];
			for (int k = 0; k < ServerList.names.length; k++)
				ServerList.names[k] = PacketReader.readString(packet);
			return;
		}
		case 120:
		case 124:
		{
			// Codes 120 and 124 share one layout, an int key followed by a byte array, and differ
			// only in which listener method gets them.
			Integer key = new Integer(PacketReader.readInt(packet));
			byte data[] = PacketReader.readBytes(packet);
			if (code == 124)
				listener.sendBoxedAlt(key, data);
			else
				listener.sendBoxed(key, data);
			return;
		}
		case 121:
		{
			// Garbage collection is requested before reading a byte array that may be large.
			System.gc();
			byte data[] = PacketReader.readBytes(packet);
			listener.sendBytes(data);
			return;
		}
		case 122:
		{
			int first = PacketReader.readInt(packet);
			int second = PacketReader.readInt(packet);
			listener.sendPair2(first, second);
			return;
		}
		case 123:
		{
			System.gc();
			int first = PacketReader.readInt(packet);
			int second = PacketReader.readInt(packet);
			byte data[] = PacketReader.readBytes(packet);
			listener.sendBlock(first, second, data);
			return;
		}
		case 269:
		{
			String first = PacketReader.readString(packet);
			String second = PacketReader.readString(packet);
			// The waiting state is cleared before the listener is told, so any screen the listener
			// opens is not blocked.
			MainCanvas.instance.setWaiting(false);
			listener.sendLabel(first, second);
			return;
		}
		case 500:
		{
			int value = PacketReader.readInt(packet);
			String text = PacketReader.readString(packet);
			listener.sendCode(value, text);
			return;
		}
		case 1009:
		{
			String text = PacketReader.readString(packet);
			// Only the text comes from the packet; the other two arguments are always 0L and
			// false.
			listener.sendToggle(text, 0L, false);
			return;
		}
		case 1029:
		{
			String token = PacketReader.readString(packet);
			listener.sendToken(token);
			return;
		}
		case 3403:
		{
			// The layout is a name, then a success flag; on success a fixed profile block follows,
			// and on failure a message string is shown as an alert. The waiting state is cleared
			// on every path.
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				// only the own profile is accepted while restricted
				if (Profile.restricted && !Profile.userName.equals(name))
				{
					// This early return leaves the rest of the packet unread, so it must clear the
					// waiting state itself, since the clearing call further down is skipped.
					MainCanvas.instance.setWaiting(false);
					return;
				}
				// The value is discarded, but it must still be read to keep the stream aligned.
				PacketReader.readString(packet);
				String extra = PacketReader.readString(packet);
				long id = PacketReader.readLong(packet);
				String names[] = new String[PacketReader.readInt(packet)];
				long ids[] = new long[names.length];
				int values[] = new int[names.length];
				boolean flags[] = new boolean[names.length];
				for (int k = 0; k < names.length; k++)
				{
					names[k] = PacketReader.readString(packet);
					flags[k] = PacketReader.readBoolean(packet);
					ids[k] = PacketReader.readLong(packet);
					values[k] = PacketReader.readInt(packet);
					// Values other than the -1 sentinel are narrowed to short, so 70000 becomes
					// 4464 and 40000 becomes -25536, while -1 passes through unchanged.
					if (values[k] != -1)
						values[k] = (short)values[k];
				}

				Profile.current.visible = PacketReader.readBoolean(packet);
				String first = PacketReader.readString(packet);
				String second = PacketReader.readString(packet);
				// The caption joins the two strings with " - ", so "A" and "B" give "A - B".
				UiHelper.setCaption(Profile.current, first + " - " + second);
				listener.sendFullProfile(name, id, names, ids, values, flags, extra);
			} else
			{
				showServerMessage(packet);
			}
			MainCanvas.instance.setWaiting(false);
			return;
		}
		case 3405:
		{
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				String names[] = new String[PacketReader.readInt(packet)];
				boolean flags[] = new boolean[names.length];
				for (int k = 0; k < names.length; k++)
				{
					names[k] = PacketReader.readString(packet);
					flags[k] = PacketReader.readBoolean(packet);
				}

				// On failure nothing more is read and nothing is shown, unlike 3403 and 3406.
				listener.sendFlags(name, names, flags);
			}
			return;
		}
		case 3406:
		{
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				// This string and the long after the boolean are read only to skip past them.
				PacketReader.readString(packet);
				byte data[] = PacketReader.readBytes(packet);
				String text = PacketReader.readString(packet);
				boolean flag = PacketReader.readBoolean(packet);
				PacketReader.readLong(packet);
				listener.sendAttachment(name, data, text, flag);
			} else
			{
				showServerMessage(packet);
			}
			return;
		}
		case 3407:
		{
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				String first = PacketReader.readString(packet);
				String second = PacketReader.readString(packet);
				boolean flag = PacketReader.readBoolean(packet);
				// An optional block of two strings and a long is present only when this flag is
				// true, and it is read only to skip it.
				if (PacketReader.readBoolean(packet))
				{
					PacketReader.readString(packet);
					PacketReader.readString(packet);
					PacketReader.readLong(packet);
				}
				listener.sendConfirm(name, first, second, flag);
			}
			return;
		}
		case 3408:
		{
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				String title = PacketReader.readString(packet);
				int size = PacketReader.readInt(packet);
				byte data[] = PacketReader.readBytes(packet);
				String text = PacketReader.readString(packet);
				boolean flag = PacketReader.readBoolean(packet);
				// A trailing flag chooses the extended call, which carries one more int.
				if (PacketReader.readBoolean(packet))
				{
					int extra = PacketReader.readInt(packet);
					listener.sendFileInfoExt(name, title, size, data, text, flag, extra);
				} else
				{
					listener.sendFileInfo(name, title, size, data, text, flag);
				}
			} else
			{
				// Failure layout: a message shown as an alert, then an int and a byte array that
				// are skipped. If the name equals the signed-in user, the listener is also told to
				// log out.
				String message = PacketReader.readString(packet);
				MainCanvas.instance.alert(message, null, 1);
				PacketReader.readInt(packet);
				PacketReader.readBytes(packet);
				if (Profile.userName.equals(name))
					listener.logout();
			}
			return;
		}
		case 3409:
		{
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				String title = PacketReader.readString(packet);
				// A second flag chooses between two layouts: an update with an optional skipped
				// block, or a create with a member list.
				if (PacketReader.readBoolean(packet))
				{
					String text = PacketReader.readString(packet);
					boolean flag = PacketReader.readBoolean(packet);
					PacketReader.readBytes(packet);
					if (PacketReader.readBoolean(packet))
					{
						PacketReader.readString(packet);
						PacketReader.readString(packet);
						PacketReader.readLong(packet);
					}
					listener.sendGroupUpdate(name, title, text, flag);
				} else
				{
					String text = PacketReader.readString(packet);
					String members[] = new String[PacketReader.readInt(packet)];
					for (int k = 0; k < members.length; k++)
						members[k] = PacketReader.readString(packet);

					String extra = PacketReader.readString(packet);
					listener.sendGroupCreate(name, title, text, members, extra);
				}
			}
			return;
		}
		case 3410:
		{
			PacketReader.readString(packet);
			if (!PacketReader.readBoolean(packet))
			{
				showServerMessage(packet);
				return;
			}
			PacketReader.readString(packet);
			long value = PacketReader.readLong(packet);
			// The string and the long are always consumed, but the balance is applied only when
			// the packet's own command is 39.
			if (command != 39)
				return;
			Profile.current.setBalance(value);
			return;
		}
		case 3411:
			// Java evaluates arguments left to right, so the three strings are passed in stream
			// order.
			listener.sendGroupLevel(PacketReader.readString(packet), PacketReader.readString(packet), PacketReader.readString(packet), command);
			return;
		case 3412:
		{
			String name = PacketReader.readString(packet);
			if (PacketReader.readBoolean(packet))
			{
				String title = PacketReader.readString(packet);
				String members[] = new String[PacketReader.readInt(packet)];
				for (int k = 0; k < members.length; k++)
					members[k] = PacketReader.readString(packet);

				String extra = PacketReader.readString(packet);
				// The status comes from Profile.current, not from the packet, so it reflects
				// whatever an earlier 34081 or 34091 stored.
				listener.sendGroupCreate(name, title, Profile.current.status, members, extra);
			}
			return;
		}
		case 3416:
		{
			PacketReader.readString(packet);
			long amount = PacketReader.readLong(packet);
			// The second long is discarded; only the first amount is forwarded.
			PacketReader.readLong(packet);
			listener.sendAmount(amount);
			return;
		}
		case 3417:
			showServerMessage(packet);
			return;
		case 3418:
		{
			String name = PacketReader.readString(packet);
			// The kind is one raw byte, read straight from the stream rather than through
			// PacketReader.
			byte kind = packet.getStream().readByte();
			int value = PacketReader.readInt(packet);
			String title = PacketReader.readString(packet);
			Integer first = new Integer(PacketReader.readInt(packet));
			Integer second = new Integer(PacketReader.readInt(packet));
			String extra = PacketReader.readString(packet);
			// This builds a single Entry from the same field sequence that readEntries reads for
			// each row.
			listener.sendMessage(name, new Entry(kind, value, title, first, second, extra), 0);
			return;
		}
		case 34061:
		{
			String name = PacketReader.readString(packet);
			String title = PacketReader.readString(packet);
			// Two blocks follow, each with count rows: first the per-row fields read here, then
			// the entry records read by readEntries.
			int count = PacketReader.readInt(packet);
			String names[] = new String[count];
			int values[] = new int[count];
			long firstTimes[] = new long[count];
			long secondTimes[] = new long[count];
			byte data[][] = new byte[count][];
			for (int k = 0; k < count; k++)
			{
				names[k] = PacketReader.readString(packet);
				values[k] = PacketReader.readInt(packet);
				firstTimes[k] = PacketReader.readLong(packet);
				secondTimes[k] = PacketReader.readLong(packet);
				data[k] = PacketReader.readBytes(packet);
			}

			Entry entries[] = readEntries(packet, count, names, 0);
			// The count is narrowed to byte for this call, so counts above 127 wrap; for example,
			// 200 becomes -56.
			listener.sendFullEntry(name, title, (byte) count, names, values, firstTimes, secondTimes, data, entries);
			return;
		}
		case 34081:
		{
			String name = PacketReader.readString(packet);
			String title = PacketReader.readString(packet);
			int size = PacketReader.readInt(packet);
			byte image[] = PacketReader.readBytes(packet);
			int value = PacketReader.readInt(packet);
			String status = PacketReader.readString(packet);
			// The status is stored before the rows are read, so it stays set even if a later read
			// fails.
			Profile.current.status = status;
			int count = PacketReader.readInt(packet);
			String names[] = new String[count];
			int values[] = new int[count];
			long firstTimes[] = new long[count];
			long secondTimes[] = new long[count];
			byte data[][] = new byte[count][];
			boolean flags[] = new boolean[count];
			for (int k = 0; k < count; k++)
			{
				names[k] = PacketReader.readString(packet);
				values[k] = PacketReader.readInt(packet);
				firstTimes[k] = PacketReader.readLong(packet);
				secondTimes[k] = PacketReader.readLong(packet);
				data[k] = PacketReader.readBytes(packet);
				flags[k] = PacketReader.readBoolean(packet);
			}

			Entry entries[] = readEntries(packet, count, names, 0);
			listener.sendFullBatch(name, title, size, image, value, names, values, firstTimes, secondTimes, data, flags, entries);
			return;
		}
		case 34091:
		{
			String name = PacketReader.readString(packet);
			String title = PacketReader.readString(packet);
			int value = PacketReader.readInt(packet);
			String status = PacketReader.readString(packet);
			Profile.current.status = status;
			// This is the 34081 layout without the size and image fields; an empty image and a
			// size of 0 are passed in their place.
			byte image[] = new byte[0];
			int count = PacketReader.readInt(packet);
			String names[] = new String[count];
			int values[] = new int[count];
			long firstTimes[] = new long[count];
			long secondTimes[] = new long[count];
			byte data[][] = new byte[count][];
			boolean flags[] = new boolean[count];
			for (int k = 0; k < count; k++)
			{
				names[k] = PacketReader.readString(packet);
				values[k] = PacketReader.readInt(packet);
				firstTimes[k] = PacketReader.readLong(packet);
				secondTimes[k] = PacketReader.readLong(packet);
				data[k] = PacketReader.readBytes(packet);
				flags[k] = PacketReader.readBoolean(packet);
			}

			Entry entries[] = readEntries(packet, count, names, 0);
			listener.sendFullBatch(name, title, 0, image, value, names, values, firstTimes, secondTimes, data, flags, entries);
			return;
		}
		case 5000009:
		{
			// One buffer is reused for every item and cleared each time, so every progress string
			// is built fresh as "current/total".
			StringBuffer progress = null;
			Library library = new Library();
			Track items[] = new Track[PacketReader.readInt(packet)];
			String groups[] = new String[items.length];
			for (int k = 0; k < groups.length; k++)
			{
				try
				{
					// If the group name cannot be read, Util.emptyText is used instead and the
					// loop carries on.
					groups[k] = PacketReader.readString(packet);
				}
				catch (Exception e)
				{
					groups[k] = Util.emptyText;
				}
				String name = PacketReader.readString(packet);
				String description = PacketReader.readString(packet);
				int current = PacketReader.readInt(packet);
				int total = PacketReader.readInt(packet);
				if (progress == null)
					progress = new StringBuffer(0);
				else
					progress.delete(0, progress.length());
				progress.append(current);
				progress.append("/");
				progress.append(total);
				int level;
				// Integer percentage picks the level: 5/20 gives 25 and level 2, 12/20 gives 60
				// and level 3, and 17/20 gives 85 and level 4.
				int percent = (current * 100) / total;
				if (percent < 30)
					level = 2;
				else
				if (percent < 80)
					level = 3;
				else
					level = 4;
				// The loop index is stored in each track, so items keep their order from the
				// packet.
				items[k] = new Track(name, description, level, null, null, -1, k, progress.toString());
				library.addItem(groups[k], items[k]);
			}

			// Garbage collection is requested, and the waiting state is cleared before the
			// finished library is handed over.
			System.gc();
			MainCanvas.instance.setWaiting(false);
			listener.sendBatch(library);
			return;
		}
		case 5000011:
		{
			String name = PacketReader.readString(packet);
			String title = PacketReader.readString(packet);
			Record records[] = new Record[PacketReader.readInt(packet)];
			for (int k = 0; k < records.length; k++)
			{
				records[k] = new Record();
				records[k].name = PacketReader.readString(packet);
				records[k].kind = packet.getStream().readByte();
				long price = PacketReader.readLong(packet);
				// The price is turned into decimal text with "$" appended, so 500 becomes "500$".
				records[k].price = price + "$";
				// The state arrives as an int and is narrowed to byte before setState.
				records[k].setState((byte) PacketReader.readInt(packet));
			}

			MainCanvas.instance.setWaiting(false);
			listener.sendMedia(name, records, 0, title);
			return;
		}
		case 5000015:
		{
			long id = PacketReader.readLong(packet);
			int count = PacketReader.readInt(packet);
			// When the count is zero or negative, members stays null rather than an empty array,
			// and null is what the listener receives. Cases 5000018 and 5000021 follow the same
			// pattern.
			long members[] = null;
			if (count > 0)
			{
				members = new long[count];
				for (int k = 0; k < members.length; k++)
					members[k] = PacketReader.readLong(packet);

			}
			int extra = -1;
			// The trailing int is optional; if reading it throws, extra keeps its default of -1.
			try
			{
				extra = PacketReader.readInt(packet);
			}
			catch (Exception e) { }
			listener.sendMembers(id, members, extra);
			return;
		}
		case 5000016:
		{
			long id = PacketReader.readLong(packet);
			listener.sendId(id);
			return;
		}
		case 5000018:
		{
			int count = PacketReader.readInt(packet);
			long ids[] = null;
			String names[] = null;
			if (count > 0)
			{
				ids = new long[count];
				names = new String[count];
				for (int k = 0; k < count; k++)
				{
					ids[k] = PacketReader.readLong(packet);
					names[k] = PacketReader.readString(packet);
				}
			}
			listener.sendNames(ids, names);
			return;
		}
		case 5000019:
			// The long and the int are read in argument order, left to right.
			listener.sendRank(PacketReader.readLong(packet), PacketReader.readInt(packet));
			return;
		case 5000021:
		{
			int count = PacketReader.readInt(packet);
			long ids[] = null;
			if (count > 0)
			{
				ids = new long[count];
				for (int k = 0; k < count; k++)
					ids[k] = PacketReader.readLong(packet);
			}
			listener.requestInfo(ids);
			return;
		}
		case 5000022:
		{
			long id = PacketReader.readLong(packet);
			String name = PacketReader.readString(packet);
			listener.sendName(id, name);
			return;
		}
		case 5000023:
		{
			long id = PacketReader.readLong(packet);
			String title = PacketReader.readString(packet);
			listener.sendTitle(id, title);
			return;
		}
		case 5000024:
			listener.sendFlag(PacketReader.readLong(packet), PacketReader.readInt(packet));
			return;
		case 5000026:
		{
			// All fields are present only when the leading flag is true; otherwise nothing further
			// is read or sent.
			if (PacketReader.readBoolean(packet))
			{
				long id = PacketReader.readLong(packet);
				String name = PacketReader.readString(packet);
				int first = PacketReader.readInt(packet);
				int second = PacketReader.readInt(packet);
				listener.sendStatus(id, name, first, second);
			}
			return;
		}
		case 5000028:
		{
			// ContactPanel.mode picks both the group heading and the listener call: mode 1 goes to
			// sendGroupInfo, mode 2 to sendUpdate, and any other mode to sendList.
			Track items[] = new Track[PacketReader.readInt(packet)];
			Library library = new Library();
			for (int k = 0; k < items.length; k++)
			{
				long id = PacketReader.readLong(packet);
				String name = PacketReader.readString(packet);
				String text = PacketReader.readString(packet);
				items[k] = new Track(name, Util.emptyText, 0, text, new int[0], 0, k, null);
				items[k].id = id;
				if (ContactPanel.mode == 1)
					library.addItem(Texts.friendListTitle(), items[k]);
				else
				if (ContactPanel.mode == 2)
					library.addItem("Danh s\u00e1ch t\u1eeb ch\u1ed1i", items[k]);
				else
					library.addItem("Danh s\u00e1ch k\u1ebft b\u1ea1n", items[k]);
			}

			if (ContactPanel.mode == 1)
				listener.sendGroupInfo(library);
			else
			if (ContactPanel.mode == 2)
				listener.sendUpdate(library);
			else
				listener.sendList(library);
			return;
		}
		case 5000029:
		{
			int count;
			// A count of zero or less sends nothing to the listener.
			if ((count = PacketReader.readInt(packet)) > 0)
			{
				long ids[] = new long[count];
				String names[] = new String[ids.length];
				for (int k = 0; k < ids.length; k++)
				{
					ids[k] = PacketReader.readLong(packet);
					names[k] = PacketReader.readString(packet);
				}

				listener.sendRemoved(ids, names);
			}
			return;
		}
		case 5000031:
		{
			long id = PacketReader.readLong(packet);
			byte level = packet.getStream().readByte();
			listener.sendLevel(id, level);
			return;
		}
		case 5000032:
		{
			int count;
			// Only a count of zero skips everything; a negative count runs the loop zero times but
			// still sends an empty roster.
			if ((count = PacketReader.readInt(packet)) != 0)
			{
				Vector senders = new Vector();
				Library library = new Library();
				for (int k = 0; k < count; k++)
				{
					String name = PacketReader.readString(packet);
					String text = PacketReader.readString(packet);
					// The text is wrapped to the screen width minus 30. The list shows only the
					// first line, with "..." added when there are more.
					String lines[] = TextUtil.wrap(text, MenuScreen.screenWidth - 30);
					String extra = PacketReader.readString(packet);
					long id = PacketReader.readLong(packet);
					// one list item per sender, showing only the first line
					if (!senders.contains(name))
					{
						Track item = new Track(name, "", 0, lines[0] + (lines.length > 1 ? "..." : ""), new int[0], 0, 0, null);
						item.id = id;
						library.addItem("", item);
						senders.addElement(name);
					}
					String message = text + " (" + extra + ")";
					// Every message is forwarded, including repeats from a sender already in the
					// roster.
					listener.sendPair(name, message);
				}

				listener.sendRoster(library);
			}
			return;
		}
		case 5000033:
		{
			boolean flag = PacketReader.readBoolean(packet);
			// Sets a global flag on MainCanvas with no other effect.
			MainCanvas.featureFlag = flag;
			return;
		}
		case 5000034:
		{
			int count = PacketReader.readInt(packet);
			for (int k = 0; k < count; k++)
			{
				int id = PacketReader.readInt(packet);
				String name = PacketReader.readString(packet);
				byte data[] = PacketReader.readBytes(packet);
				int first = PacketReader.readInt(packet);
				int second = PacketReader.readInt(packet);
				String text = PacketReader.readString(packet);
				// The two ints are passed in the opposite order to the one they are read in.
				listener.sendPayload(id, name, data, second, first, text);
			}

			return;
		}
		case 5000035:
		{
			long id = PacketReader.readLong(packet);
			String alias = PacketReader.readString(packet);
			listener.sendAlias(id, alias);
			return;
		}
		case 5000036:
		{
			String text = PacketReader.readString(packet);
			listener.sendLock(text);
			return;
		}
		case 5000038:
		{
			// The busy flag is cleared before reading, so it is reset on both the success path and
			// the message path.
			MainCanvas.instance.busy = false;
			if (PacketReader.readBoolean(packet))
			{
				String note = PacketReader.readString(packet);
				long id = PacketReader.readLong(packet);
				listener.sendNote(id, note);
			} else
			{
				MainCanvas.instance.showMessage(PacketReader.readString(packet));
			}
			return;
		}
		case 5000040:
		{
			UiHelper.setUpdated(true);
			return;
		}
		case 6000000:
			// No fields are read; the whole packet only triggers a restart.
			PacketReader.restart(Xuka.instance);
			return;
		case 11712001:
			// Codes 11712001 and 11712002 clear the waiting state, then pass a single name to the
			// listener.
			MainCanvas.instance.setWaiting(false);
			listener.removeContact(PacketReader.readString(packet));
			return;
		case 11712002:
			MainCanvas.instance.setWaiting(false);
			listener.addContact(PacketReader.readString(packet));
			return;
		default:
			return;
		}
	}

	/**
	 * Reads count entry records that follow a per-row block, and passes each one to the listener
	 * with names[k] as soon as it is built. Those sendMessage calls therefore happen before the
	 * caller's own summary call. names must have at least count elements.
	 */
	private static Entry[] readEntries(Packet packet, int count, String names[], int offset)
	{
		byte kinds[] = new byte[count];
		int values[] = new int[count];
		String titles[] = new String[count];
		String subtitles[] = new String[count];
		Integer firstNumbers[] = new Integer[count];
		Integer secondNumbers[] = new Integer[count];
		String extras[] = new String[count];
		Entry entries[] = new Entry[count];
		for (int k = 0; k < count; k++)
		{
			kinds[k] = packet.getStream().readByte();
			values[k] = PacketReader.readInt(packet);
			titles[k] = PacketReader.readString(packet);
			subtitles[k] = PacketReader.readString(packet);
			firstNumbers[k] = new Integer(PacketReader.readInt(packet));
			secondNumbers[k] = new Integer(PacketReader.readInt(packet));
			extras[k] = PacketReader.readString(packet);
			entries[k] = new Entry(kinds[k], values[k], titles[k], firstNumbers[k], secondNumbers[k], extras[k]);
			listener.sendMessage(names[k], entries[k], 0);
		}
		return entries;
	}

	private static void showServerMessage(Packet packet)
	{
		// Reads exactly one string, so callers must invoke this only where the message is the next
		// field in the stream.
		String message = PacketReader.readString(packet);
		MainCanvas.instance.alert(message, null, 1);
	}

}
