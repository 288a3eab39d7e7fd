// Stand-in for a Firebase components Provider (Firebase is not served; invented name).
package app.inject

interface ProvidedValue
