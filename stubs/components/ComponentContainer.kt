// Stand-in for Firebase components' ComponentContainer (Firebase is not served; invented name used
// by a merged dispatch class). No members are called.
package components

interface ComponentContainer
