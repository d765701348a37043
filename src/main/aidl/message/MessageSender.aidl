package message;

// The shell's receiver of xapk flow events (key, JSON).
interface MessageSender {
    void onMessageReceive(int key, String json);
}
