package message;

import message.MessageSender;

// Copies and unzips an xapk for the shell, reporting to the registered senders.
interface XapkFlowInterface {
    void installXapkFlow(String entityJson);
    void registerSender(MessageSender sender);
    void sendMessageToService(int key, String json);
    void unregisterSender(MessageSender sender);
}
