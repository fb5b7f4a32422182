/**
 * Callback interface for network events and replies. ChatController keeps one implementation in a
 * static field, calls it with fields decoded from packets, and routes its own pause and resume to
 * pauseSession and resumeSession. Every method is abstract, so an implementation must supply all
 * of them, including those ChatController never calls.
 */
public interface NetworkListener
{
    public abstract void sendAmount(long amount);

    public abstract void sendName(long id, String name);

    public abstract void sendKey(String key);

    public abstract void closeSession();

    public abstract void openSession();

    public abstract void sendCode(int code, String text);

    public abstract void sendGroupInfo(Library library);

    public abstract void requestInfo(long[] ids);

    public abstract void removeContact(String name);

    public abstract void sendLevel(long id, int level);

    public abstract void sendTitle(long id, String title);

    public abstract void sendUpdate(Library library);

    public abstract void sendMedia(String name, Record[] items, int count, String text);

    public abstract void sendFlags(String name, String[] keys, boolean[] values);

    public abstract void sendToken(String token);

    public abstract void sendGroupCreate(String name, String owner, String title, String[] members, String text);

    public abstract void sendPayload(int type, String name, byte[] data, int start, int count, String extra);

    public abstract void sendNote(long id, String note);

    public abstract void sendMembers(long groupId, long[] memberIds, int mode);

    public abstract void sendRemove(Library library);

    /**
     * Called for command 22 with the one string that packet carries.
     */
    public abstract void sendSignal(String name);

    public abstract void sendFileInfo(String name, String path, int size, byte[] data, String type, boolean flag);

    public abstract void sendConfirm(String first, String second, String third, boolean flag);

    public abstract void sendFullProfile(String name, long id, String[] names, long[] ids, int[] values, boolean[] flags, String text);

    public abstract void sendRecord(String first, String second, String third);

    public abstract void logout();

    /**
     * Receives the Library built from command 24: groups of Track items, each made from a name,
     * kind, path and one metadata string.
     */
    public abstract void sendBatch(Library library);

    public abstract void sendAttachment(String name, byte[] data, String type, boolean flag);

    /**
     * Called for command 56 with the integer read from the packet.
     */
    public abstract void sendIndex(int index);

    public abstract void sendNames(long[] ids, String[] names);

    public abstract void sendGroupUpdate(String first, String second, String third, boolean flag);

    public abstract void sendFlag(long id, int flag);

    public abstract void sendList(Library library);

    public abstract void sendBlock(int index, int count, byte[] data);

    public abstract void setEnabled(boolean enabled);

    public abstract void sendIntArray(long id, int[] values);

    public abstract void sendBoxed(Integer key, byte[] data);

    public abstract void sendAlias(long id, String alias);

    public abstract void sendCounts(String[] names, int[] counts);

    public abstract void addContact(String name);

    /**
     * Called with no arguments when command -5 arrives.
     */
    public abstract void reconnect();

    /**
     * Receives the user string and one byte from command 32, widened to int.
     */
    public abstract void sendNumber(String name, int number);

    public abstract void sendGroupLevel(String first, String second, String third, int level);

    /**
     * Receives the first, third and fourth strings of command 25; the second is skipped.
     */
    public abstract void sendTriple(String first, String second, String third);

    public abstract void sendMessage(String name, Entry content, int type);

    public abstract void disconnect();

    public abstract void sendPair2(int first, int second);

    public abstract void sendLock(String name);

    /**
     * Follows sendSize for command 20, carrying the sender and the message text with type 2.
     */
    public abstract void sendTagged(String name, String tag, int type);

    /**
     * Command 30 calls it with the read string, id 0 and enabled set to true.
     */
    public abstract void sendToggle(String name, long id, boolean enabled);

    /**
     * Reached through ChatController.pause, just as resumeSession is reached through resume.
     */
    public abstract void pauseSession();

    public abstract void sendLabel(String name, String label);

    /**
     * Called only when command 27 carries the value -1.
     */
    public abstract void clearQueue();

    public abstract void sendBoxedAlt(Integer key, byte[] data);

    /**
     * First of the two calls for command 20: the sender and its flags integer, with type 2.
     */
    public abstract void sendSize(String name, int size, int type);

    public abstract void sendRank(long id, int rank);

    public abstract void flush();

    public abstract void sendBytes(byte[] data);

    public abstract void resumeSession();

    public abstract void sendRoster(Library library);

    public abstract void sendPair(String first, String second);

    public abstract void sendRemoved(long[] ids, String[] names);

    public abstract void sendId(long id);

    /**
     * Receives the first and third strings of command 34.
     */
    public abstract void sendText(String name, String text);

    public abstract void sendStatus(long id, String text, int status, int type);

    public abstract void sendFullEntry(String name, String title, byte type, String[] names, int[] values, long[] ids, long[] times, byte[][] data, Entry[] contents);

    public abstract void sendFullBatch(String name, String title, int type, byte[] data, int count, String[] names, int[] values, long[] ids, long[] times, byte[][] blocks, boolean[] flags, Entry[] contents);

    public abstract void sendFileInfoExt(String name, String path, int size, byte[] data, String type, boolean flag, int extra);
}
