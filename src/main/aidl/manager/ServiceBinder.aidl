package manager;

// Hands out the game space's binders by code (1 = app manager, 2 = xapk flow).
interface ServiceBinder {
    IBinder queryBinder(int binderCode);
}
